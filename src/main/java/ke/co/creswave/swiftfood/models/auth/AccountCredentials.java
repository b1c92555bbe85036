package ke.co.creswave.swiftfood.models.auth;

/**
 * Login request body. userName is the phone number as typed; accountType is always 3 from the app.
 */
public class AccountCredentials {
    private String userName;
    private String password;
    private int accountType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
