/*
 * Covers the two-screen password reset. ForgotPassword sends the number in the request path and
 * shows the server's message in a dialog. On responseCode 200, once that dialog is confirmed, it
 * stores ACTIVATION as the origin with the normalised number and opens ActivationCodeEntry.
 * ActivationCodeEntry posts that stored number with the code and new password, and clears the
 * origin only on success. The outcome is read from the body's responseCode; the HTTP status is 200
 * in every reply here.
 */
package ke.co.creswave.swiftfood.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.ui.ActivationCodeEntry;
import ke.co.creswave.swiftfood.ui.ForgotPassword;
import ke.co.creswave.swiftfood.ui.Login;

public class PasswordResetTest extends AppTestCase {

    /**
     * Clicks the SweetAlert dialog's confirm button and lets the work run; the next screen starts
     * only after this, so navigation checks must follow the call.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    private ForgotPassword askReset(String number) {
        ForgotPassword screen = open(ForgotPassword.class);
        ((EditText) screen.findViewById(R.id.input_mobilenumber)).setText(number);
        screen.findViewById(R.id.activate_button).performClick();
        return screen;
    }

    private ActivationCodeEntry enterCode(String code, String password, String confirm) {
        ActivationCodeEntry screen = open(ActivationCodeEntry.class);
        ((EditText) screen.findViewById(R.id.input_activation_code)).setText(code);
        ((EditText) screen.findViewById(R.id.input_password)).setText(password);
        ((EditText) screen.findViewById(R.id.input_confirm_password)).setText(confirm);
        screen.findViewById(R.id.activate_button).performClick();
        return screen;
    }

    @Test
    public void knownNumberShowsServerMessageThenOpensActivationCodeEntryWithTheNumberStored() {
        reply("forgot/passwordappuser/", 200, "{\"message\":\"Code sent by SMS\",\"responseCode\":200}");
        ForgotPassword screen = askReset("0712345678");

        // The number is placed in the path exactly as typed, 0712345678; only the copy kept in
        // preferences is normalised to 254712345678.
        assertEquals("/api/forgot/passwordappuser/0712345678", request("forgot/passwordappuser/").getPath());
        await(() -> dialogTexts().contains("Code sent by SMS"));
        confirmDialog();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivationCodeEntry.class, classOf(next));
        assertEquals("ACTIVATION", app().getPrefManager().getCommingFrom());
        assertEquals("254712345678", app().getPrefManager().getPhoneNumberResetPassword());
    }

    @Test
    public void unknownNumberShowsTheWarningWithServerMessageAndStays() {
        reply("forgot/passwordappuser/", 200, "{\"message\":\"No such user\",\"responseCode\":404}");
        ForgotPassword screen = askReset("0799999999");

        // A responseCode of 404 shows the server's text but starts no screen and stores no origin,
        // so the origin stays null.
        await(() -> dialogTexts().contains("No such user"));
        assertNull(nextScreen(screen));
        assertNull(app().getPrefManager().getCommingFrom());
    }

    @Test
    public void rightCodeWithMatchingPasswordsSendsTheResetShowsSuccessAndOpensLogin() {
        // Seeds the preferences that ForgotPassword would leave behind, so this screen can be
        // tested alone; the number seeded here is what must go out as username.
        app().getPrefManager().storeCommingFrom("ACTIVATION", "254712345678");
        reply("forgot/passwordappuser/reset", 200, "{\"message\":\"Password changed\",\"responseCode\":200}");
        ActivationCodeEntry screen = enterCode("4321", "newpass", "newpass");

        JsonObject sent = JsonParser.parseString(request("forgot/passwordappuser/reset").getBody().readUtf8()).getAsJsonObject();
        assertEquals("254712345678", sent.get("username").getAsString());
        assertEquals("4321", sent.get("activationCode").getAsString());
        assertEquals("newpass", sent.get("password").getAsString());
        await(() -> dialogTexts().contains("Password changed"));
        // On success the origin is cleared to an empty string rather than null, and this happens
        // before the dialog is confirmed.
        assertEquals("", app().getPrefManager().getCommingFrom());
        confirmDialog();
        assertEquals(Login.class, nextScreen(screen));
    }

    @Test
    public void wrongCodeShowsTheServerWarningAndKeepsTheResetUnderWay() {
        app().getPrefManager().storeCommingFrom("ACTIVATION", "254712345678");
        reply("forgot/passwordappuser/reset", 200, "{\"message\":\"Invalid code\",\"responseCode\":400}");
        ActivationCodeEntry screen = enterCode("0000", "newpass", "newpass");

        await(() -> dialogTexts().contains("Invalid code"));
        // A failed code keeps ACTIVATION stored, so the reset stays under way and the screen stays
        // open.
        assertEquals("ACTIVATION", app().getPrefManager().getCommingFrom());
        assertNull(nextScreen(screen));
    }

    @Test
    public void differentPasswordsMarkBothFieldsAndSendNothing() {
        ActivationCodeEntry screen = enterCode("4321", "newpass", "other");
        idle();

        // Mismatched passwords put the same error on both fields.
        String error = "New Password & Re-Enter Password don't match";
        assertEquals(error, ((EditText) screen.findViewById(R.id.input_password)).getError().toString());
        assertEquals(error, ((EditText) screen.findViewById(R.id.input_confirm_password)).getError().toString());
        // The prefix forgot/ matches both the code request and the reset request, so this proves
        // neither was sent.
        assertFalse(sent("forgot/"));
    }
}
