/*
 * Holds a signed-in session: the primary user's token, rights and names, plus a parallel set of
 * secondary fields for a second user on the same device. All values are stored and returned
 * unchanged. Nothing here decides which set is active, so callers must choose between token and
 * secondaryToken themselves.
 */
package ke.co.creswave.swiftfood.models.auth;

/**
 * The login reply. token, rights, names, firstName, lastName, autoLogOut and userName come from the
 * server; tabletUser and the secondary fields are filled on the device (the secondary ones hold a
 * customer signed in on a tablet). rights is one string tested with contains.
 */
public class ValidToken {
    /**
     * Null until login fills it, and nothing here checks or expires it.
     */
    private String token;
    /**
     * A contains test matches any substring, so one right's name must not appear inside another
     * right's name, or a check for the shorter one would also pass for the longer.
     */
    private String rights;
    private String names;
    private String firstName;
    private String lastName;
    /**
     * Defaults to false until set.
     */
    private boolean autoLogOut;
    private String userName;
    private boolean tabletUser;
    /**
     * The secondary fields mirror token, userName, rights, names, firstName and lastName, and they
     * stay null until they are filled. autoLogOut has no secondary counterpart.
     */
    private String secondaryToken;
    private String secondaryUserName;
    private String secondaryRights;
    private String secondaryNames;
    private String secondaryFirstName;
    private String secondaryLastName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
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

    public boolean isAutoLogOut() {
        return autoLogOut;
    }

    public void setAutoLogOut(boolean autoLogOut) {
        this.autoLogOut = autoLogOut;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isTabletUser() {
        return tabletUser;
    }

    public void setTabletUser(boolean tabletUser) {
        this.tabletUser = tabletUser;
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }

    public String getSecondaryUserName() {
        return secondaryUserName;
    }

    public void setSecondaryUserName(String secondaryUserName) {
        this.secondaryUserName = secondaryUserName;
    }

    public String getSecondaryRights() {
        return secondaryRights;
    }

    public void setSecondaryRights(String secondaryRights) {
        this.secondaryRights = secondaryRights;
    }

    public String getSecondaryNames() {
        return secondaryNames;
    }

    public void setSecondaryNames(String secondaryNames) {
        this.secondaryNames = secondaryNames;
    }

    public String getSecondaryFirstName() {
        return secondaryFirstName;
    }

    public void setSecondaryFirstName(String secondaryFirstName) {
        this.secondaryFirstName = secondaryFirstName;
    }

    public String getSecondaryLastName() {
        return secondaryLastName;
    }

    public void setSecondaryLastName(String secondaryLastName) {
        this.secondaryLastName = secondaryLastName;
    }
}
