/*
 * Tests the sign-up form. The five fields go as JSON to external/create/user, and the outcome
 * depends on the body's responseCode rather than the HTTP status, which is 200 in both replies.
 * Code 200 shows the server's message as a toast, opens Login and finishes the screen. Any other
 * code shows the message and leaves the screen open. An empty field is caught on the form before
 * any request.
 */
package ke.co.creswave.swiftfood.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.SignUp;

public class SignUpTest extends AppTestCase {

    /**
     * Fills every field with valid values, so each test can change just one of them before
     * clicking.
     */
    private SignUp fillForm() {
        SignUp screen = open(SignUp.class);
        type(screen, R.id.input_first_name, "Jane");
        type(screen, R.id.input_last_name, "Doe");
        type(screen, R.id.input_email, "jane@example.com");
        type(screen, R.id.input_mobilenumber, "0712345678");
        type(screen, R.id.input_password, "secret");
        return screen;
    }

    private static void type(SignUp screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signUpSendsTheFiveFieldsAndOnCode200ShowsTheMessageAndOpensLogin() {
        reply("external/create/user", 200, "{\"message\":\"Account created\",\"responseCode\":200}");
        SignUp screen = fillForm();
        screen.findViewById(R.id.sign_up_button).performClick();

        JsonObject sent = JsonParser.parseString(request("external/create/user").getBody().readUtf8()).getAsJsonObject();
        // As on the login screen, the number is sent as typed, without the 254 prefix.
        assertEquals("0712345678", sent.get("userName").getAsString());
        assertEquals("secret", sent.get("password").getAsString());
        assertEquals("Jane", sent.get("firstName").getAsString());
        assertEquals("Doe", sent.get("lastName").getAsString());
        assertEquals("jane@example.com", sent.get("email").getAsString());
        // The toast text comes from the reply's message, so the test waits for that exact string.
        await(() -> "Account created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Login.class, nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherBodyCodeShowsItsMessageAndStays() {
        reply("external/create/user", 200, "{\"message\":\"User name taken\",\"responseCode\":409}");
        SignUp screen = fillForm();
        screen.findViewById(R.id.sign_up_button).performClick();

        await(() -> "User name taken".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(screen));
        // A non-200 responseCode such as 409 must not finish the screen, so the user can edit and
        // retry.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() {
        SignUp screen = fillForm();
        // Only the email is cleared, so "Email required" is the error expected, and nothing may be
        // posted.
        type(screen, R.id.input_email, "");
        screen.findViewById(R.id.sign_up_button).performClick();
        idle();

        assertEquals("Email required", ((EditText) screen.findViewById(R.id.input_email)).getError().toString());
        assertFalse(sent("external/create/user"));
    }
}
