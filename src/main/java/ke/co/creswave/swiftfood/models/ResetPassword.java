/*
 * Carries the three values of a password reset request as plain strings, stored and returned
 * unchanged.
 */
package ke.co.creswave.swiftfood.models;

/**
 * Password reset body. The key is username, in lower case.
 */
public class ResetPassword {
    /**
     * Nothing here lowercases the value, so the caller must pass the lower-case form before
     * sending.
     */
    private String username;
    private String activationCode;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
