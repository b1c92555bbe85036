/*
 * Holds one row of per-payment-mode totals: the mode, an order count and a summed amount.
 */
package ke.co.creswave.swiftfood.models;

/**
 * Order count and total for one payment mode; paymentMode 100 marks the TOTALS row the app adds.
 */
public class PaymentModeTotals {
    private long paymentMode;
    private long ordersCount;
    private double totalForOrder;

    public long getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(long paymentMode) {
        this.paymentMode = paymentMode;
    }

    public long getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(long ordersCount) {
        this.ordersCount = ordersCount;
    }

    public double getTotalForOrder() {
        return totalForOrder;
    }

    public void setTotalForOrder(double totalForOrder) {
        this.totalForOrder = totalForOrder;
    }

    /**
     * This int overload widens into the long field, so an int argument selects this method and a
     * long argument selects the other. Both store the same value.
     */
    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }
}
