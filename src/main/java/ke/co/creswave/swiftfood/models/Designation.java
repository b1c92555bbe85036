/*
 * Describes a designation set up for a restaurant: its description, rights, payment methods,
 * details and image as Strings, and boolean switches for active, delivery allowed, noLogin,
 * loginPublic, displayInPublic and the prePay, postPay and paysOnServing payment flags. It is a
 * plain record of getters and setters with no logic. No check links the three payment flags, so
 * any combination of them, including none, can be stored.
 */
package ke.co.creswave.swiftfood.models;

import java.util.Date;

public class Designation {
    private long id, addedBy, restaurantId;
    private Date dateAdded;
    /**
     * paymentMethods is one String here, while SwiftFoodApplication keeps payment methods as an
     * int array; no conversion between the two happens in this class.
     */
    private String description, rights, paymentMethods;
    /**
     * All boolean flags start false, so a new Designation is inactive, does not allow delivery and
     * has noLogin false until the setters change them.
     */
    private boolean active, deliveryAllowed, noLogin;

    public boolean isNoLogin() {
        return noLogin;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    public String getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(String paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * These flags and the detail and image Strings are declared partway through the class; where a
     * field is declared has no effect on behaviour.
     */
    private boolean loginPublic, prePay, postPay, paysOnServing,displayInPublic;
    private String designationDetails, designationImage;

    public boolean isLoginPublic() {
        return loginPublic;
    }

    public void setLoginPublic(boolean loginPublic) {
        this.loginPublic = loginPublic;
    }

    public String getDesignationDetails() {
        return designationDetails;
    }

    public void setDesignationDetails(String designationDetails) {
        this.designationDetails = designationDetails;
    }

    public String getDesignationImage() {
        return designationImage;
    }

    public void setDesignationImage(String designationImage) {
        this.designationImage = designationImage;
    }

    public boolean isDisplayInPublic() {
        return displayInPublic;
    }

    public void setDisplayInPublic(boolean displayInPublic) {
        this.displayInPublic = displayInPublic;
    }

    public boolean isPrePay() {
        return prePay;
    }

    public void setPrePay(boolean prePay) {
        this.prePay = prePay;
    }

    public boolean isPostPay() {
        return postPay;
    }

    public void setPostPay(boolean postPay) {
        this.postPay = postPay;
    }

    public boolean isPaysOnServing() {
        return paysOnServing;
    }

    public void setPaysOnServing(boolean paysOnServing) {
        this.paysOnServing = paysOnServing;
    }

    public boolean isDeliveryAllowed() {
        return deliveryAllowed;
    }

    public void setDeliveryAllowed(boolean deliveryAllowed) {
        this.deliveryAllowed = deliveryAllowed;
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
     * Returns the stored Date itself, so any change made through the returned object shows up in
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
