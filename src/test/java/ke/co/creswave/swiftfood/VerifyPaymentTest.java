/*
 * Tests the payment verification screen, which takes a phone number and either verifies a payment
 * for it or lists pending payments to allocate. openWithPhone signs in a Mobile App user, opens
 * the screen and types the number. Verify sends the number in the path and shows the server's
 * message. Show pending payments fetches a list whose rows can be tapped to verify one
 * transaction, after which the list reloads. Further tests cover an empty number, an HTTP 401 that
 * ends the session, and an answer that cannot be read.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.VerifyPayment;
import okhttp3.mockwebserver.RecordedRequest;

public class VerifyPaymentTest extends AppTestCase {
    /**
     * One pending transaction. Its transTime 20240501100000 is shown as Date 01-05-2024 10:00:00,
     * and transAmount is shown exactly as given, as Trans. Amount KES 1500.00.
     */
    private static final String PENDING = "[{\"transID\":\"QWE123RTY9\",\"transAmount\":\"1500.00\","
            + "\"transTime\":\"20240501100000\",\"msisdn\":\"254700000001\"}]";

    private VerifyPayment openWithPhone(String phone) {
        signIn("Mobile App", false);
        VerifyPayment screen = open(VerifyPayment.class);
        ((EditText) screen.findViewById(R.id.input_payment_phone)).setText(phone);
        return screen;
    }

    /** The texts on screen after a layout pass, so that list rows are bound. */
    private static List<String> shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Laying out the whole window binds the RecyclerView's rows so their texts are included.
        layOut(root, 1080, 1920);
        return texts(root);
    }

    @Test
    public void verifyingAPhoneShowsTheServerSuccess() {
        reply("appuser/update/verify/payment/", 200, "{\"responseCode\":200,\"message\":\"KES 1500.0 added to your wallet\"}");
        VerifyPayment screen = openWithPhone("0700000001");

        screen.findViewById(R.id.verify_buttons).performClick();

        RecordedRequest sentRequest = request("appuser/update/verify/payment/");
        // The phone is the last path segment, and the bearer is the signed-in user's token-1.
        assertEquals("/api/appuser/update/verify/payment/0700000001", sentRequest.getPath());
        assertEquals("Bearer token-1", sentRequest.getHeader("Authorization"));
        await(() -> dialogTexts().contains("KES 1500.0 added to your wallet"));
    }

    @Test
    public void verifyingWithoutPaymentShowsTheServerError() {
        // The HTTP status is 200 but the body's responseCode is 404; the screen still shows the
        // body's message.
        reply("appuser/update/verify/payment/", 200, "{\"responseCode\":404,\"message\":\"No payment found\"}");
        VerifyPayment screen = openWithPhone("0711111111");

        screen.findViewById(R.id.verify_buttons).performClick();

        await(() -> dialogTexts().contains("No payment found"));
    }

    @Test
    public void emptyPhoneSendsNothing() {
        VerifyPayment screen = openWithPhone("");

        screen.findViewById(R.id.verify_buttons).performClick();
        screen.findViewById(R.id.payment_ver_button).performClick();
        idle();

        // The prefix appuser/ covers both endpoints, so neither button sent anything for an empty
        // number.
        assertFalse(sent("appuser/"));
    }

    @Test
    public void endedSessionOnVerifyClearsTheUserAndOpensLogin() {
        // An HTTP 401 ends the session: the stored user is removed, the screen finishes and Login
        // opens.
        reply("appuser/update/verify/payment/", 401, "{}");
        VerifyPayment screen = openWithPhone("0700000001");

        screen.findViewById(R.id.verify_buttons).performClick();

        await(screen::isFinishing);
        assertEquals(Login.class, nextScreen(screen));
        assertNull(app().getPrefManager().getUser());
    }

    @Test
    public void bothButtonsHaveTheirOwnVisibleText() {
        VerifyPayment screen = openWithPhone("");

        // Each button's own view is checked, so each holds exactly its own label and nothing else.
        assertEquals(Arrays.asList("Verify"), texts(screen.findViewById(R.id.verify_buttons)));
        assertEquals(Arrays.asList("Show pending payments"), texts(screen.findViewById(R.id.payment_ver_button)));
    }

    @Test
    public void pendingPaymentsAreListedWithReferenceAmountAndDate() {
        reply("appuser/get/getpaymentpendingallocation/", 200, PENDING);
        VerifyPayment screen = openWithPhone("0700000001");

        screen.findViewById(R.id.payment_ver_button).performClick();

        // The phone is the last path segment of the pending list request.
        assertEquals("/api/appuser/get/getpaymentpendingallocation/0700000001",
                request("appuser/get/getpaymentpendingallocation/").getPath());
        await(() -> shown(screen).containsAll(Arrays.asList("Click on Payment to Verify", "Ref: QWE123RTY9",
                "Trans. Amount KES 1500.00", "Date 01-05-2024 10:00:00")));
    }

    @Test
    public void tappingAPendingPaymentVerifiesItShowsTheMessageAndReloads() {
        reply("appuser/get/getpaymentpendingallocation/", 200, PENDING);
        reply("appuser/update/verify/payment", 200, "{\"responseCode\":200,\"message\":\"Payment allocated\"}");
        VerifyPayment screen = openWithPhone("0700000001");
        screen.findViewById(R.id.payment_ver_button).performClick();
        RecyclerView list = screen.findViewById(R.id.paymentsHistoryView);
        await(() -> shown(screen).contains("Ref: QWE123RTY9"));
        // The stub is swapped before the tap, so the reload after verifying returns no payments
        // and the list shows its empty text.
        reply("appuser/get/getpaymentpendingallocation/", 200, "[]");

        list.getChildAt(0).performClick();

        RecordedRequest verify = request("appuser/update/verify/payment");
        // The tap posts the transaction in the JSON body, identified by transID, rather than
        // sending the phone in the path.
        assertTrue(verify.getBody().readUtf8().contains("\"transID\":\"QWE123RTY9\""));
        await(() -> dialogTexts().contains("Payment allocated"));
        // Two list requests show the reload happened: the first from the button, the second after
        // the allocation.
        await(() -> count("appuser/get/getpaymentpendingallocation/") == 2
                && shown(screen).contains("No payments pending allocation"));
    }

    @Test
    public void failedVerifyClosesTheProgressDialog() {
        // An empty answer cannot be read, so the call fails as it does when the network is down.
        reply("appuser/update/verify/payment/", 200, "");
        VerifyPayment screen = openWithPhone("0700000001");

        screen.findViewById(R.id.verify_buttons).performClick();

        await(() -> "Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog opened for the call is closed when the call fails, alongside the
        // connection toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
