/*
 * Holds the pricing record for one category item: base charges, VAT, a discounted price and its
 * discount figure, which discount is active, a designation String, and ids for the restaurant, the
 * item and the user who added it. Values are stored exactly as given. Nothing here computes a
 * price from the other fields, so the caller must work out any total or discount.
 */
package ke.co.creswave.swiftfood.models;

import java.util.Date;

public class CategoryItemCharge {
    /**
     * Primitive ids default to 0 until set; categoryItemId links this charge to a category item by
     * id rather than by object reference.
     */
    private long id, addedBy, restaurantId, categoryItemId;
    private String designation;
    /**
     * Money and tax values are doubles with no range checks, so negative or fractional values are
     * kept exactly as passed in.
     */
    private double charges, vat, discountedPrice;
    private double discountedPriceDiscount;
    /**
     * Both are plain Strings; this class does not tie activeDiscount to discountedPrice or
     * discountedPriceDiscount in any way.
     */
    private String activeDiscount, discountDesignation;
    private Date dateAdded;
    /**
     * Starts false on a new instance until setActive is called.
     */
    private boolean active;

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public double getDiscountedPriceDiscount() {
        return discountedPriceDiscount;
    }

    public void setDiscountedPriceDiscount(double discountedPriceDiscount) {
        this.discountedPriceDiscount = discountedPriceDiscount;
    }

    public String getActiveDiscount() {
        return activeDiscount;
    }

    public void setActiveDiscount(String activeDiscount) {
        this.activeDiscount = activeDiscount;
    }

    public String getDiscountDesignation() {
        return discountDesignation;
    }

    public void setDiscountDesignation(String discountDesignation) {
        this.discountDesignation = discountDesignation;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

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
     * Returns the stored Date itself, not a copy, so changing the returned object also changes
     * this record.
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

    public long getCategoryItemId() {
        return categoryItemId;
    }

    public void setCategoryItemId(long categoryItemId) {
        this.categoryItemId = categoryItemId;
    }

    public double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }
}
