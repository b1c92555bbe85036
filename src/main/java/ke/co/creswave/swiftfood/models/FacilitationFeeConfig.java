/*
 * Stores a restaurant's facilitation fee settings: the fee, a discount given both as a percentage
 * and as an amount, a String naming the active discount, an active flag, and fields recording who
 * added it and when. The two discount forms are kept side by side. Nothing here derives one from
 * the other or applies either to the fee, so the caller decides which one counts.
 */
package ke.co.creswave.swiftfood.models;

import java.util.Date;

public class FacilitationFeeConfig {
    private long id,addedBy,restaurantId;
    private Date dateAdded;
    private double facilitationFee;
    /**
     * Percentage and amount are independent doubles; setting one leaves the other unchanged.
     */
    private double facilitationFeeDiscountPercentage;
    private double facilitationFeeDiscountAmount;
    private String activeDiscount;

    public double getFacilitationFeeDiscountAmount() {
        return facilitationFeeDiscountAmount;
    }

    public void setFacilitationFeeDiscountAmount(double facilitationFeeDiscountAmount) {
        this.facilitationFeeDiscountAmount = facilitationFeeDiscountAmount;
    }

    public double getFacilitationFeeDiscountPercentage() {
        return facilitationFeeDiscountPercentage;
    }

    public void setFacilitationFeeDiscountPercentage(double facilitationFeeDiscountPercentage) {
        this.facilitationFeeDiscountPercentage = facilitationFeeDiscountPercentage;
    }

    public String getActiveDiscount() {
        return activeDiscount;
    }

    public void setActiveDiscount(String activeDiscount) {
        this.activeDiscount = activeDiscount;
    }

    /**
     * Declared after the discount accessors; it starts false like every other boolean field.
     */
    private boolean active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(long addedBy) {
        this.addedBy = addedBy;
    }

    /**
     * Returns the stored Date itself, so changes made to it carry through to this record.
     */
    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public double getFacilitationFee() {
        return facilitationFee;
    }

    public void setFacilitationFee(double facilitationFee) {
        this.facilitationFee = facilitationFee;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
