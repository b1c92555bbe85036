/*
 * Holds a user's profile and the password fields sent with some requests. Each accessor stores or
 * returns its value unchanged.
 */
package ke.co.creswave.swiftfood.models;

/**
 * Profile of a user. password and oldPassword are only sent (sign-up, change of password), never
 * received. userIdRestaurant is the account number used with the wallet paybill.
 */
public class User {
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Both are plain Strings held in memory for as long as this object lives, and nothing here
     * clears them after sending.
     */
    private String password;
    private String oldPassword;
    /**
     * A String, so leading zeros in the account number are kept exactly as set.
     */
    private String userIdRestaurant;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getUserIdRestaurant() {
        return userIdRestaurant;
    }

    public void setUserIdRestaurant(String userIdRestaurant) {
        this.userIdRestaurant = userIdRestaurant;
    }
}
