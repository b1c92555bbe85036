/*
 * Records one chosen option for an order line, by the ids of the line, the option group and the
 * choice, together with its charge.
 */
package ke.co.creswave.swiftfood.models;

public class OrderItemOptions {
    private long id;
    private long orderItemId;
    /**
     * Each of the three id links reads as 0 until set, and nothing here checks that they refer to
     * existing records.
     */
    private long categoryMenuOptionsId;
    private long categoryMenuOptionItemId;
    /**
     * A double that reads as 0.0 until set.
     */
    private double charges;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public long getCategoryMenuOptionsId() {
        return categoryMenuOptionsId;
    }

    public void setCategoryMenuOptionsId(long categoryMenuOptionsId) {
        this.categoryMenuOptionsId = categoryMenuOptionsId;
    }

    public long getCategoryMenuOptionItemId() {
        return categoryMenuOptionItemId;
    }

    public void setCategoryMenuOptionItemId(long categoryMenuOptionItemId) {
        this.categoryMenuOptionItemId = categoryMenuOptionItemId;
    }

    public double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }
}
