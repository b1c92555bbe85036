/*
 * Mutable set of order fields that callers fill through setters before the object is sent. Nothing
 * here computes or checks the money fields, so the caller must keep subTotal, vat, the two fees
 * and totalForOrder consistent with one another. The item list is stored by reference, so later
 * changes to the list that was passed in show up in the order.
 */
package ke.co.creswave.swiftfood.models;

import java.util.List;

/**
 * The basket, and the body sent when an order is placed. totalForOrder is the items' total prices
 * plus the facilitation and delivery fees; vat (16 %) is included in it and subTotal is the rest.
 */
public class Order {
    /**
     * Null until setOrderItems is called, and the getter hands back that same list, not a copy.
     */
    private List<OrderItem> orderItems;
    private double subTotal;
    private double vat;
    private double deliveryFee;
    private double facilitationFee;
    private double totalForOrder;
    /**
     * An unset station id reads as 0.
     */
    private long deliveryStationId;
    private String additionalComments;
    /**
     * paymentMode is an int and paymentStatus is a long, and both read as 0 until set.
     */
    private int paymentMode;
    private long paymentStatus;
    private String payingNumber;
    private boolean noLogin;
    private boolean tabletUser;

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public double getFacilitationFee() {
        return facilitationFee;
    }

    public void setFacilitationFee(double facilitationFee) {
        this.facilitationFee = facilitationFee;
    }

    public double getTotalForOrder() {
        return totalForOrder;
    }

    public void setTotalForOrder(double totalForOrder) {
        this.totalForOrder = totalForOrder;
    }

    public long getDeliveryStationId() {
        return deliveryStationId;
    }

    public void setDeliveryStationId(long deliveryStationId) {
        this.deliveryStationId = deliveryStationId;
    }

    public String getAdditionalComments() {
        return additionalComments;
    }

    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public long getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(long paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPayingNumber() {
        return payingNumber;
    }

    public void setPayingNumber(String payingNumber) {
        this.payingNumber = payingNumber;
    }

    public boolean isNoLogin() {
        return noLogin;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    public boolean isTabletUser() {
        return tabletUser;
    }

    public void setTabletUser(boolean tabletUser) {
        this.tabletUser = tabletUser;
    }

    /**
     * This overload takes a boxed Double and unboxes it into the primitive field, so passing null
     * throws NullPointerException instead of storing 0. A literal such as 16.0 selects the double
     * overload, and only an argument typed Double reaches this one.
     */
    public void setVat(Double vat) {
        this.vat = vat;
    }
}
