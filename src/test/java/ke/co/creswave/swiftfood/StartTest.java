/*
 * Checks which screen Splash opens: Login with no stored user, MainActivity for a Mobile App user
 * and DesignationSelection for a Tablet Ordering user. ActivationCodeEntry opens while a password
 * reset is under way, and it wins over a stored user.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ke.co.creswave.swiftfood.ui.ActivationCodeEntry;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.Splash;

public class StartTest extends AppTestCase {

    @Test
    public void withoutStoredUserSplashOpensLogin() {
        assertEquals(Login.class, nextScreen(open(Splash.class)));
    }

    @Test
    public void storedMobileUserOpensMainActivity() {
        signIn("Mobile App", false);
        assertEquals(MainActivity.class, nextScreen(open(Splash.class)));
    }

    @Test
    public void storedTabletUserOpensDesignationSelection() {
        signIn("Tablet Ordering", true);
        assertEquals(DesignationSelection.class, nextScreen(open(Splash.class)));
    }

    @Test
    public void passwordResetUnderWayOpensActivationCodeEntryEvenWithStoredUser() {
        signIn("Mobile App", false);
        // The ACTIVATION marker with a phone number flags the reset as under way.
        app().getPrefManager().storeCommingFrom("ACTIVATION", "254700000002");
        assertEquals(ActivationCodeEntry.class, nextScreen(open(Splash.class)));
    }
}
