/*
 * Holds the figures of one cash payment against an order id. The setters store the values as
 * given, and nothing here computes customerChange.
 */
package ke.co.creswave.swiftfood.models;

/**
 * Cash payment of an order: customerChange is cashTendered less amountPaid.
 */
public class Payment {
    private long orderId;
    private double amountPaid;
    private double cashTendered;
    /**
     * For example, cashTendered 1000 and amountPaid 850 should give a change of 150, but the field
     * holds whatever the caller sets.
     */
    private double customerChange;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public double getCashTendered() {
        return cashTendered;
    }

    public void setCashTendered(double cashTendered) {
        this.cashTendered = cashTendered;
    }

    public double getCustomerChange() {
        return customerChange;
    }

    public void setCustomerChange(double customerChange) {
        this.customerChange = customerChange;
    }
}
