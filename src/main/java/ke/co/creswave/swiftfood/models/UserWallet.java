/*
 * Holds just a wallet balance as a double, which reads as 0.0 until set.
 */
package ke.co.creswave.swiftfood.models;

public class UserWallet {
    private double walletBalance;

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }
}
