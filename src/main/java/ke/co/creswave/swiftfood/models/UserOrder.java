/*
 * Holds one listed order's id, date, total, status codes and receipt flag.
 */
package ke.co.creswave.swiftfood.models;

import java.util.Date;

/**
 * An order as listed back from the server. processed indexes Utilities.orderStatuses and
 * paymentMode indexes Constants.PAYMENT_METHODS_STR.
 */
public class UserOrder {
    private long id;
    /**
     * Null until set. The getter returns the same mutable Date object, so changing that object
     * changes this order's date.
     */
    private Date dateAdded;
    private double totalForOrder;
    /**
     * A long used as an index, so callers must cast it to int and keep it within the bounds of the
     * statuses array.
     */
    private long processed;
    private long paymentStatus;
    /**
     * The same index rule applies to the payment-methods array, and an unset value reads as 0, the
     * first entry.
     */
    private int paymentMode;
    /**
     * Defaults to false until set.
     */
    private boolean receiptedPrinted;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public double getTotalForOrder() {
        return totalForOrder;
    }

    public void setTotalForOrder(double totalForOrder) {
        this.totalForOrder = totalForOrder;
    }

    public long getProcessed() {
        return processed;
    }

    public void setProcessed(long processed) {
        this.processed = processed;
    }

    public long getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(long paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public boolean isReceiptedPrinted() {
        return receiptedPrinted;
    }

    public void setReceiptedPrinted(boolean receiptedPrinted) {
        this.receiptedPrinted = receiptedPrinted;
    }
}
