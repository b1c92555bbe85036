/*
 * Carries the outcome of a request as a mutable value object: a message and an integer response
 * code set at construction, plus optional fields for a callback id, an auth token, a file URL, a
 * phone number and payment and order details. The constructor accepts only message and
 * responseCode. Every other field starts at Java's default (null, 0, 0.0 or false) and is filled
 * through its setter. SwiftFoodApplication keeps one instance as its payment method response.
 */
package ke.co.creswave.swiftfood.models;

public class ApiResponse {
    private String message;
    private int responseCode;
    private String callbackId;
    private String authToken;
    private String fileUrl, phoneNumber;
    private int paymentMode;
    private double amountToPay;
    private String orderUUID;
    private String paymentType;
    private String paymentAccount, paymentNumber;
    /**
     * Defaults to false, so a response built only from a message and a code reads as no payment
     * found until setPaymentFound(true) is called.
     */
    private boolean paymentFound;
    /**
     * Both ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long orderId, restaurantId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public boolean isPaymentFound() {
        return paymentFound;
    }

    public void setPaymentFound(boolean paymentFound) {
        this.paymentFound = paymentFound;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public double getAmountToPay() {
        return amountToPay;
    }

    public void setAmountToPay(double amountToPay) {
        this.amountToPay = amountToPay;
    }

    public String getOrderUUID() {
        return orderUUID;
    }

    public void setOrderUUID(String orderUUID) {
        this.orderUUID = orderUUID;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public void setPaymentAccount(String paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    /**
     * This is the only constructor, so the class has no no-argument constructor and any code that
     * creates an instance must supply both a message and a code.
     */
    public ApiResponse(String message, int responseCode) {
        this.message = message;
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }
}
