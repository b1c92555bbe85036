/*
 * Checks the payment-confirmation screen shown after an order reply: how it presents paybill or
 * till details and the amount, whether it fills in the paying phone, and what follows when the
 * server does or does not find the payment. openAfterOrderReply seeds the app's current order with
 * one item and stores a payment-method response before opening the screen, so every test starts
 * from order 77 with 470.0 due. Confirming presses the basket button and idles. Tests then read
 * the request sent to the confirm path and the dialog or screen that follows.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.PaymentConfirmation;

/** PaymentConfirmation: paybill or till details, the paying phone, and the server finding the payment. */
public class PaymentConfirmationTest extends AppTestCase {

    private static final String CONFIRM = "restraurant/confirm/payment";

    /**
     * The basket item totals 450, but the response asks for 470.0, and the screen is expected to
     * show the response's amount; paymentType picks the paybill or till layout and paymentNumber
     * the number shown.
     */
    private PaymentConfirmation openAfterOrderReply(String paymentType, String paymentNumber) {
        OrderItem item = new OrderItem();
        item.setTotalPrice(450);
        app().getCurrentOrder().setOrderItems(new ArrayList<>(Arrays.asList(item)));
        app().setPaymentMethodResponse(new Gson().fromJson("{\"responseCode\":200,\"paymentMode\":3,"
                + "\"paymentType\":\"" + paymentType + "\",\"paymentNumber\":\"" + paymentNumber + "\","
                + "\"paymentAccount\":\"77\",\"amountToPay\":470.0,\"phoneNumber\":\"254700000001\","
                + "\"orderId\":77,\"message\":\"Pay now\"}", ApiResponse.class));
        return open(PaymentConfirmation.class);
    }

    private static String text(PaymentConfirmation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The idle lets the click's queued work run before the test looks for a request or a field
     * error.
     */
    private static void confirm(PaymentConfirmation activity) {
        activity.findViewById(R.id.basket_button).performClick();
        idle();
    }

    @Test
    public void paybillPaymentFoundForThePrefilledPhoneShowsTheMessageResetsTheBasketAndCloses() {
        signIn("Mobile App", false);
        PaymentConfirmation activity = openAfterOrderReply("CustomerPayBillOnline", "600123");
        assertEquals("Mpesa Paybill", text(activity, R.id.paybillTitle));
        assertEquals("600123", text(activity, R.id.paybillText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountNumberSection).getVisibility());
        assertEquals("77", text(activity, R.id.accountNumberText));
        // The response phone 254700000001 appears as 0700000001, with the leading 254 replaced by
        // 0, and that local form is also what the request sends.
        assertEquals("0700000001", text(activity, R.id.input_phone_number));
        reply(CONFIRM, 200, "{\"responseCode\":200,\"paymentFound\":true,\"message\":\"Payment received\"}");

        confirm(activity);
        JsonObject body = JsonParser.parseString(request(CONFIRM).getBody().readUtf8()).getAsJsonObject();
        assertEquals("0700000001", body.get("phoneNumber").getAsString());
        assertEquals(77, body.get("orderId").getAsLong());
        await(() -> dialogTexts().contains("Payment received"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // Once the found-payment dialog is dismissed, the basket is emptied and the screen closes
        // without opening another.
        assertTrue(app().getCurrentOrder().getOrderItems().isEmpty());
        assertTrue(activity.isFinishing());
        assertNull(nextScreen(activity));
    }

    @Test
    public void tillReplyShowsTheTillNumberAmountAndSteps() {
        signIn("Mobile App", false);
        PaymentConfirmation activity = openAfterOrderReply("CustomerBuyGoodsOnline", "500900");

        assertEquals("Mpesa Till Number", text(activity, R.id.paybillTitle));
        assertEquals("500900", text(activity, R.id.paybillText));
        // A till has no account number, so its section is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.accountNumberSection).getVisibility());
        assertEquals("470.0", text(activity, R.id.paymentAmountText));
        // The till steps embed both the till number and the amount due.
        assertTrue(text(activity, R.id.paymentProcessTill).contains("4. Till Number 500900\n5. Pay KES 470.0"));
    }

    @Test
    public void kioskPhoneIsNotPrefilledAndAnEmptyPhoneIsRefused() {
        // A kiosk sign-in with no login gets no phone prefilled from the response, so confirming
        // with the empty field must set the error and send nothing.
        signIn("Tablet Ordering", true);
        app().setNoLogin(true);
        PaymentConfirmation activity = openAfterOrderReply("CustomerPayBillOnline", "600123");
        assertEquals("", text(activity, R.id.input_phone_number));

        confirm(activity);
        assertEquals("Please Enter Phone Number you have paid with",
                ((EditText) activity.findViewById(R.id.input_phone_number)).getError().toString());
        assertFalse(sent(CONFIRM));
    }

    @Test
    public void paymentNotYetFoundKeepsTheBasketAndTheScreen() {
        signIn("Mobile App", false);
        PaymentConfirmation activity = openAfterOrderReply("CustomerPayBillOnline", "600123");
        // Status 202 with paymentFound false; the confirm request is read so that the checks run
        // after it was sent, then idle lets its answer be handled.
        reply(CONFIRM, 202, "{\"responseCode\":202,\"paymentFound\":false,\"message\":\"No payment yet\"}");
        confirm(activity);
        request(CONFIRM);
        idle();

        assertFalse(activity.isFinishing());
        assertEquals(1, app().getCurrentOrder().getOrderItems().size());
    }

    @Test
    public void tabletCustomerSessionIsDroppedBackToDesignationSelectionAfterThePaymentIsFound() {
        // The customer token is stored as the secondary token, and the confirm request must use it
        // instead of the signed-in user's own token; after the payment is found, the screen moves
        // to designation selection and the secondary token is cleared.
        ValidToken user = signIn("Tablet Ordering", true);
        user.setSecondaryToken("customer-token");
        app().getPrefManager().storeUser(user, true);
        PaymentConfirmation activity = openAfterOrderReply("CustomerPayBillOnline", "600123");
        reply(CONFIRM, 200, "{\"responseCode\":200,\"paymentFound\":true,\"message\":\"Payment received\"}");
        ((EditText) activity.findViewById(R.id.input_phone_number)).setText("0711111111");

        confirm(activity);
        assertEquals("Bearer customer-token", request(CONFIRM).getHeader("Authorization"));
        await(() -> dialogTexts().contains("Payment received"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals(DesignationSelection.class, nextScreen(activity));
        assertNull(app().getPrefManager().getUser().getSecondaryToken());
    }
}
