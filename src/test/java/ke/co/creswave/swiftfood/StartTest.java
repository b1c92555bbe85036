package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
}
