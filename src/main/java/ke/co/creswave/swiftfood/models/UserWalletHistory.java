/*
 * Holds one wallet history entry: a description, a reference, a signed amount, the resulting
 * balance and a time.
 */
package ke.co.creswave.swiftfood.models;

import java.util.Date;

/**
 * One wallet entry. amountAdded is signed; walletBalance is the balance after this entry.
 */
public class UserWalletHistory {
    private String description;
    private String reference;
    /**
     * For example, a balance of 500 followed by an entry of -200 records a walletBalance of 300,
     * and nothing here checks that relation.
     */
    private double amountAdded;
    private double walletBalance;
    /**
     * Null until set, and the getter returns the same mutable Date object.
     */
    private Date updatedAt;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public double getAmountAdded() {
        return amountAdded;
    }

    public void setAmountAdded(double amountAdded) {
        this.amountAdded = amountAdded;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
