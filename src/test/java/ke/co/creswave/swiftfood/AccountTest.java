/*
 * Drives the Account screen against the scripted backend. Each test signs in, answers the profile
 * request, opens the screen and waits for the form to fill, then edits fields or the
 * change-password dialog. It then checks what was sent and what the screen or its latest dialog
 * shows. openAccount has to come first in every test, because the other helpers read the screen it
 * opens or the dialog that screen leads to. Refusals are checked two ways: by the message shown,
 * and by no request reaching the update path.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ke.co.creswave.swiftfood.ui.Account;

public class AccountTest extends AppTestCase {

    /**
     * Signs in as a phone user so that requests carry the stored token. The profile answer is
     * scripted before the screen opens because the screen asks for it on start. The wait on the
     * first name covers that answer arriving later on the main looper.
     */
    private Account openAccount() {
        signIn("Mobile App", false);
        reply("appuser/get/user", 200, "{\"firstName\":\"Jane\",\"lastName\":\"Doe\",\"userName\":\"254700000001\","
                + "\"email\":\"jane@example.com\"}");
        Account screen = open(Account.class);
        await(() -> "Jane".equals(field(screen, R.id.input_first_name).getText().toString()));
        return screen;
    }

    private static EditText field(Account screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Taps the change-password control and fills the three fields of the dialog that opens, which
     * is taken as the latest dialog shown; the caller still has to press OK.
     */
    private static Dialog openPasswordDialog(Account screen, String current, String password, String repeat) {
        screen.findViewById(R.id.changePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCurrentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.editTextConfirmPassword)).setText(repeat);
        return dialog;
    }

    /**
     * Returns null when the field has no error, so comparing it with an expected message fails on
     * the value instead of throwing.
     */
    private static String error(Dialog dialog, int id) {
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void profileLoadsIntoTheForm() {
        Account screen = openAccount();

        assertEquals("Doe", field(screen, R.id.input_last_name).getText().toString());
        assertEquals("254700000001", field(screen, R.id.input_mobile_number).getText().toString());
        assertEquals("jane@example.com", field(screen, R.id.input_email).getText().toString());
        // token-1 is the token signIn stores, so this shows that the stored login goes out as a
        // bearer header.
        assertEquals("Bearer token-1", request("appuser/get/user").getHeader("Authorization"));
    }

    @Test
    public void savingSendsTheChangesAndShowsTheServerMessage() {
        Account screen = openAccount();
        reply("appuser/update/user/profile", 200, "{\"responseCode\":200,\"message\":\"Profile updated\"}");
        field(screen, R.id.input_first_name).setText("Janet");

        screen.findViewById(R.id.edit).performClick();

        String body = request("appuser/update/user/profile").getBody().readUtf8();
        // Only the first name was changed; the other three fields must still go out with the
        // values loaded from the profile.
        assertTrue(body, body.contains("\"firstName\":\"Janet\"") && body.contains("\"lastName\":\"Doe\"")
                && body.contains("\"email\":\"jane@example.com\"") && body.contains("\"userName\":\"254700000001\""));
        await(() -> dialogTexts().contains("Profile updated"));
    }

    @Test
    public void refusedSaveShowsTheServerWarning() {
        Account screen = openAccount();
        // The HTTP status is 200 but the body's responseCode is 409: the refusal travels in the
        // body, and the body's message is what the screen shows.
        reply("appuser/update/user/profile", 200, "{\"responseCode\":409,\"message\":\"Number already in use\"}");

        screen.findViewById(R.id.edit).performClick();

        await(() -> dialogTexts().contains("Number already in use"));
    }

    @Test
    public void emptyRequiredFieldShowsItsErrorAndSendsNothing() {
        Account screen = openAccount();
        field(screen, R.id.input_email).setText("");

        screen.findViewById(R.id.edit).performClick();

        // An empty required field gets its own error text, and the save is not sent.
        assertEquals("Email required", field(screen, R.id.input_email).getError().toString());
        assertFalse(sent("appuser/update/user/profile"));
    }

    @Test
    public void passwordDialogRefusesEmptyFields() {
        Account screen = openAccount();
        Dialog dialog = openPasswordDialog(screen, "", "", "");

        dialog.findViewById(R.id.buttonOk).performClick();

        assertEquals("Current Password Required", error(dialog, R.id.editTextCurrentPassword));
        assertEquals("New Password Required", error(dialog, R.id.editTextPassword));
        assertEquals("Repeat New Password Required", error(dialog, R.id.editTextConfirmPassword));
        assertFalse(sent("appuser/update/user/password"));
    }

    @Test
    public void passwordDialogRefusesUnequalNewPasswords() {
        Account screen = openAccount();
        Dialog dialog = openPasswordDialog(screen, "1234", "5678", "5679");

        dialog.findViewById(R.id.buttonOk).performClick();

        // Both new-password fields carry the same mismatch message.
        assertEquals("New Password & Repeat Password Don't match", error(dialog, R.id.editTextPassword));
        assertEquals("New Password & Repeat Password Don't match", error(dialog, R.id.editTextConfirmPassword));
        assertFalse(sent("appuser/update/user/password"));
    }

    @Test
    public void passwordChangeSendsBothPasswordsAndShowsTheServerMessage() {
        Account screen = openAccount();
        reply("appuser/update/user/password", 200, "{\"responseCode\":200,\"message\":\"Password changed\"}");
        Dialog dialog = openPasswordDialog(screen, "1234", "5678", "5678");

        dialog.findViewById(R.id.buttonOk).performClick();

        String body = request("appuser/update/user/password").getBody().readUtf8();
        // The body names the current password oldPassword and the new one password.
        assertTrue(body, body.contains("\"oldPassword\":\"1234\"") && body.contains("\"password\":\"5678\""));
        await(() -> dialogTexts().contains("Password changed"));
    }
}
