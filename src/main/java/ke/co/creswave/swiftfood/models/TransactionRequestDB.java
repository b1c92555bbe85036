/*
 * Holds one incoming payment record, with every field, the amount included, kept as a String.
 */
package ke.co.creswave.swiftfood.models;

/**
 * A payment received from M-Pesa. transTime is yyyyMMddHHmmss.
 */
public class TransactionRequestDB {
    private String transID;
    /**
     * Kept as a String, so callers must parse it before any arithmetic, and a non-numeric value
     * fails at that parse and not here.
     */
    private String transAmount;
    /**
     * Fourteen digits with the year first, so values of equal length sort by time when compared as
     * plain strings.
     */
    private String transTime;
    private String msisdn;
    private String billRefNumber;

    public String getTransID() {
        return transID;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getBillRefNumber() {
        return billRefNumber;
    }

    public void setBillRefNumber(String billRefNumber) {
        this.billRefNumber = billRefNumber;
    }
}
