/*
 * Bundles a wallet, a user and the M-Pesa settings into one reply, and each part is null until
 * set. The user's userIdRestaurant together with the paybill gives the account used for wallet
 * payments.
 */
package ke.co.creswave.swiftfood.models;

public class UserWalletAndMpesaConfiguration {
    private UserWallet userWallet;
    private User user;
    private MpesaConfiguration mpesaConfiguration;

    public UserWallet getUserWallet() {
        return userWallet;
    }

    public void setUserWallet(UserWallet userWallet) {
        this.userWallet = userWallet;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MpesaConfiguration getMpesaConfiguration() {
        return mpesaConfiguration;
    }

    public void setMpesaConfiguration(MpesaConfiguration mpesaConfiguration) {
        this.mpesaConfiguration = mpesaConfiguration;
    }
}
