package ke.co.creswave.swiftfood.models;

/**
 * paybill holds the paybill or till number; paymentUsing says which ("CustomerPayBillOnline" or
 * "CustomerBuyGoodsOnline").
 */
public class MpesaConfiguration {
    private String paybill;
    private String paymentUsing;

    public String getPaybill() {
        return paybill;
    }

    public void setPaybill(String paybill) {
        this.paybill = paybill;
    }

    public String getPaymentUsing() {
        return paymentUsing;
    }

    public void setPaymentUsing(String paymentUsing) {
        this.paymentUsing = paymentUsing;
    }
}
