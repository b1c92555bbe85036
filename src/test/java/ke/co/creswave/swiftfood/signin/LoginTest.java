/*
 * Drives the Login screen end to end: type a number and password, click the button, then inspect
 * the JSON body the app posted, what it stored and which screen it started. The rights string in
 * the reply decides the outcome. Mobile App or All lead to MainActivity. A list that includes
 * Tablet Ordering leads to DesignationSelection as a tablet user, even beside Mobile App. Any
 * other rights are refused with nothing stored. An HTTP 401 and an empty password are the failure
 * paths.
 */
package ke.co.creswave.swiftfood.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;

public class LoginTest extends AppTestCase {

    /**
     * Builds a login reply with a fixed token tok-9, the names Jane Doe and autoLogOut true; only
     * the rights string varies between tests.
     */
    private static String token(String rights) {
        return "{\"token\":\"tok-9\",\"rights\":\"" + rights + "\",\"names\":\"Jane Doe\",\"autoLogOut\":true}";
    }

    /**
     * Opens the screen, types and clicks in one step; callers still have to await the asynchronous
     * reply before checking stored state or the next screen.
     */
    private Login logIn(String number, String password) {
        Login screen = open(Login.class);
        ((EditText) screen.findViewById(R.id.input_mobilenumber)).setText(number);
        ((EditText) screen.findViewById(R.id.input_password)).setText(password);
        screen.findViewById(R.id.activate_button).performClick();
        return screen;
    }

    @Test
    public void mobileUserIsStoredWithNormalisedNumberAndOpensMainActivity() {
        reply("login", 200, token("Mobile App"));
        Login screen = logIn("0712345678", "secret");

        // The number goes out as typed (0712345678), and accountType 3 is part of the expected
        // body; the 254 form appears only in what is stored, as asserted below.
        JsonObject sent = JsonParser.parseString(request("login").getBody().readUtf8()).getAsJsonObject();
        assertEquals("0712345678", sent.get("userName").getAsString());
        assertEquals("secret", sent.get("password").getAsString());
        assertEquals(3, sent.get("accountType").getAsInt());
        // The user is stored only after the network reply arrives, so the test waits for it before
        // reading any fields.
        await(() -> app().getPrefManager().getUser() != null);
        ValidToken stored = app().getPrefManager().getUser();
        assertEquals("254712345678", stored.getUserName());
        assertEquals("tok-9", stored.getToken());
        assertEquals("Jane Doe", stored.getNames());
        assertTrue(stored.isAutoLogOut());
        // Mobile App rights alone must not mark the stored user as a tablet user.
        assertFalse(stored.isTabletUser());
        assertEquals(MainActivity.class, nextScreen(screen));
    }

    @Test
    public void allRightsAlsoOpenMainActivity() {
        reply("login", 200, token("All"));
        // A bare 712345678 is normalised as well: the leading 7 becomes 2547, giving 254712345678.
        Login screen = logIn("712345678", "secret");

        await(() -> app().getPrefManager().getUser() != null);
        assertEquals("254712345678", app().getPrefManager().getUser().getUserName());
        assertEquals(MainActivity.class, nextScreen(screen));
    }

    @Test
    public void tabletOrderingIsStoredAsTabletUserAndOpensDesignationSelectionEvenWithMobileRights() {
        reply("login", 200, token("Tablet Ordering,Mobile App"));
        // +254712345678 only loses the plus, giving the same 254712345678; the tablet flag and
        // screen choice follow the Tablet Ordering right.
        Login screen = logIn("+254712345678", "secret");

        await(() -> app().getPrefManager().getUser() != null);
        assertTrue(app().getPrefManager().getUser().isTabletUser());
        assertEquals("254712345678", app().getPrefManager().getUser().getUserName());
        assertEquals(DesignationSelection.class, nextScreen(screen));
    }

    @Test
    public void otherRightsAreRefusedAndNothingIsStored() {
        reply("login", 200, token("Orders Management"));
        Login screen = logIn("0712345678", "secret");

        // Rights without Mobile App, All or Tablet Ordering end at this toast, with no stored user
        // and no next screen.
        await(() -> "You don't have rights to the app".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getPrefManager().getUser());
        assertNull(nextScreen(screen));
    }

    @Test
    public void http401ShowsTheWrongCombinationMessage() {
        reply("login", 401, "{}");
        Login screen = logIn("0712345678", "wrong");

        // A 401 shows the wrong-combination toast rather than a server message, and nothing is
        // stored.
        await(() -> "Username and password combination is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getPrefManager().getUser());
        assertNull(nextScreen(screen));
    }

    @Test
    public void anEmptyPasswordShowsItsErrorAndSendsNothing() {
        Login screen = logIn("0712345678", "");
        // idle lets the click run; the empty password is caught on the field itself, so no login
        // request is ever sent.
        idle();

        assertEquals("Password required", ((EditText) screen.findViewById(R.id.input_password)).getError().toString());
        assertFalse(sent("login"));
    }
}
