/*
 * Drives the payment method screen under Robolectric against canned backend answers. Each test
 * signs a user in and stubs the designation, whose paymentMethods string decides which methods the
 * list shows. It then opens the screen and waits for the Place order button to appear. payWith
 * taps a method row and then Place order, sentOrder reads back the JSON posted to the order
 * endpoint, and orderReply stubs that endpoint's answer. orderReply must be called before payWith,
 * because the tap sends the order at once. The tests then check the posted fields and where the
 * screen goes next.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.PaymentConfirmation;
import ke.co.creswave.swiftfood.ui.PaymentMethodSelection;
import ke.co.creswave.swiftfood.ui.Wallet;

/** PaymentMethodSelection: the allowed methods, placing the order and every way the server answers. */
public class PaymentMethodSelectionTest extends AppTestCase {

    /**
     * Endpoint path used both to stub the order answer and to find the request the screen sent, so
     * it must match the app's path character for character.
     */
    private static final String ORDER = "restraurant/accept/userorder";

    /**
     * Seeds the current order with one item of 450 and an order total of 470, so the posted
     * totalForOrder can be checked against 470. It then stubs the designation with the given
     * method ids; for example, "[1,4]" lists Swift Food Wallet and Cash. The basket button turning
     * visible marks the designation answer as handled.
     */
    private PaymentMethodSelection openWithMethods(String paymentMethods) {
        OrderItem item = new OrderItem();
        item.setQuantity(1);
        item.setTotalPrice(450);
        app().getCurrentOrder().setOrderItems(new ArrayList<>(Arrays.asList(item)));
        app().getCurrentOrder().setTotalForOrder(470);
        reply("appuser/get/userdesignation", 200,
                "{\"id\":1,\"description\":\"Customer\",\"paymentMethods\":\"" + paymentMethods + "\"}");
        PaymentMethodSelection activity = open(PaymentMethodSelection.class);
        await(() -> activity.findViewById(R.id.basket_button).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Taps the payment method whose name starts with the given text, then Place order. */
    private static void payWith(PaymentMethodSelection activity, String method) {
        // A null method skips the tap, so Place order is pressed with no method chosen.
        if (method != null) {
            RecyclerView list = activity.findViewById(R.id.payment_method_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.paymentMethodName);
                // Matching by prefix lets callers pass a shortened name, and every row whose name
                // starts with it is clicked, not only the first.
                if (name.getText().toString().startsWith(method)) {
                    list.getChildAt(i).performClick();
                }
            }
        }
        activity.findViewById(R.id.basket_button).performClick();
        // Lets the work queued by the click run before the caller inspects dialogs or requests.
        idle();
    }

    /**
     * Parses the UTF-8 body of the request recorded for ORDER into a JSON object.
     */
    private static JsonObject sentOrder() {
        return JsonParser.parseString(request(ORDER).getBody().readUtf8()).getAsJsonObject();
    }

    private static void orderReply(String body) {
        reply(ORDER, 200, body);
    }

    private static void dismissLatestDialog() {
        // Closing the newest dialog acts like the user pressing OK; the screen's follow-up, such
        // as clearing the basket or moving on, runs after it, hence the idle.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void walletPaymentWithEnoughBalanceShowsTheServerMessageAndEmptiesTheBasket() {
        signIn("Mobile App", false);
        PaymentMethodSelection activity = openWithMethods("[1,4]");
        // Designation "[1,4]" yields exactly Wallet and Cash, in that order.
        assertEquals(Arrays.asList("Swift Food Wallet", "Cash"), names(activity));
        orderReply("{\"responseCode\":200,\"paymentMode\":1,\"message\":\"Order placed and paid\"}");

        payWith(activity, "Swift Food Wallet");
        JsonObject order = sentOrder();
        // The wallet order goes out with paymentMode 1 and paymentStatus 0, unpaid until the
        // server settles it.
        assertEquals(1, order.get("paymentMode").getAsInt());
        assertEquals(0, order.get("paymentStatus").getAsInt());
        assertEquals(470.0, order.get("totalForOrder").getAsDouble(), 0.001);
        await(() -> dialogTexts().contains("Order placed and paid"));
        dismissLatestDialog();

        assertTrue(app().getCurrentOrder().getOrderItems().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * Collects row names in child order from the rows the RecyclerView currently holds as
     * children.
     */
    private static java.util.List<String> names(PaymentMethodSelection activity) {
        java.util.List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.payment_method_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.paymentMethodName)).getText().toString());
        }
        return names;
    }

    @Test
    public void placingWithoutAChosenMethodWarnsAndSendsNothing() {
        signIn("Mobile App", false);
        PaymentMethodSelection activity = openWithMethods("[1,2,3,4]");
        payWith(activity, null);

        assertTrue(dialogTexts().contains("Please Select Payment Method"));
        assertFalse(sent(ORDER));
    }

    @Test
    public void walletShortWarnsThenOffersTopUpWhichOpensWallet() {
        signIn("Mobile App", false);
        PaymentMethodSelection activity = openWithMethods("[1,2,3,4]");
        // A 402 answer keeps the basket, so one item is still there at the end.
        orderReply("{\"responseCode\":402,\"message\":\"Insufficient wallet balance\"}");
        payWith(activity, "Swift Food Wallet");
        await(() -> dialogTexts().contains("Insufficient wallet balance"));
        dismissLatestDialog();

        // The latest dialog is now the options dialog opened after the warning was dismissed; its
        // first spinner entry is Top up Wallet, and OK on it leads to Wallet.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        Spinner spinner = options.findViewById(R.id.otherOptionsSpinner);
        assertEquals("Top up Wallet", spinner.getAdapter().getItem(0).toString());
        options.findViewById(R.id.buttonOk).performClick();
        assertEquals(Wallet.class, nextScreen(activity));
        assertEquals(1, app().getCurrentOrder().getOrderItems().size());
    }

    @Test
    public void tabletCustomerPayingCashIsPlacedUnpaidAndDroppedBackToDesignationSelection() {
        ValidToken user = signIn("Tablet Ordering", true);
        user.setSecondaryToken("customer-token");
        // Storing the user again keeps the secondary token in the saved user.
        app().getPrefManager().storeUser(user, true);
        PaymentMethodSelection activity = openWithMethods("[2,3,4]");
        orderReply("{\"responseCode\":200,\"paymentMode\":4,\"message\":\"Order placed, pay at the counter\"}");
        payWith(activity, "Cash");

        JsonObject order = sentOrder();
        assertEquals("Bearer customer-token", request(ORDER).getHeader("Authorization"));
        assertEquals(4, order.get("paymentMode").getAsInt());
        assertEquals(0, order.get("paymentStatus").getAsInt());
        assertTrue(order.get("tabletUser").getAsBoolean());
        await(() -> dialogTexts().contains("Order placed, pay at the counter"));
        dismissLatestDialog();

        assertEquals(DesignationSelection.class, nextScreen(activity));
        assertNull(app().getPrefManager().getUser().getSecondaryToken());
    }

    @Test
    public void kioskMpesaCheckOutAsksForTheNumberAndRefusesAShortOne() {
        signIn("Tablet Ordering", true);
        app().setNoLogin(true);
        PaymentMethodSelection activity = openWithMethods("[2,3,4]");
        orderReply("{\"responseCode\":200,\"paymentMode\":2,\"message\":\"Paid by M-Pesa\"}");
        payWith(activity, "Secure M-Pesa");

        Dialog numberDialog = ShadowDialog.getLatestDialog();
        EditText number = numberDialog.findViewById(R.id.mpesaCheckOutNumber);
        number.setText("071234567");
        numberDialog.findViewById(R.id.buttonOk).performClick();
        assertEquals("Please Input Valid Phone Number", number.getError().toString());
        assertFalse(sent(ORDER));

        number.setText("0712345678");
        numberDialog.findViewById(R.id.buttonOk).performClick();
        JsonObject order = sentOrder();
        assertEquals("0712345678", order.get("payingNumber").getAsString());
        assertTrue(order.get("noLogin").getAsBoolean());
        assertEquals(2, order.get("paymentMode").getAsInt());
        await(() -> dialogTexts().contains("Paid by M-Pesa"));
        dismissLatestDialog();
        assertEquals(DesignationSelection.class, nextScreen(activity));
    }

    @Test
    public void paybillReplyOpensPaymentConfirmationWithTheReplyKept() {
        signIn("Mobile App", false);
        PaymentMethodSelection activity = openWithMethods("[1,2,3,4]");
        orderReply("{\"responseCode\":200,\"paymentMode\":3,\"paymentType\":\"CustomerPayBillOnline\","
                + "\"paymentNumber\":\"600123\",\"paymentAccount\":\"77\",\"amountToPay\":470.0,"
                + "\"phoneNumber\":\"254700000001\",\"orderId\":77,\"message\":\"Pay now\"}");
        payWith(activity, "Mpesa Buy Goods");
        assertEquals(3, sentOrder().get("paymentMode").getAsInt());

        // The wait is on nextScreen because the move follows the server's answer, not the click
        // itself.
        await(() -> PaymentConfirmation.class.equals(nextScreen(activity)));
        assertEquals(77, app().getPaymentMethodResponse().getOrderId());
    }

    @Test
    public void methodsWithSpacesAfterTheCommasOrNoneAtAllAreRead() {
        signIn("Mobile App", false);
        assertEquals(Arrays.asList("Swift Food Wallet", "Cash"), names(openWithMethods("[1, 4]")));
        assertTrue(names(openWithMethods("[]")).isEmpty());
    }

    @Test
    public void designationWithoutMethodsAsksForAMethodAtCheckout() {
        signIn("Mobile App", false);
        // Here the designation has no paymentMethods field at all, which is why openWithMethods is
        // not used.
        reply("appuser/get/userdesignation", 200, "{\"id\":1,\"description\":\"Customer\"}");
        PaymentMethodSelection activity = open(PaymentMethodSelection.class);
        await(() -> activity.findViewById(R.id.basket_button).getVisibility() == View.VISIBLE);

        payWith(activity, null);
        assertTrue(dialogTexts().contains("Please Select Payment Method"));
        assertFalse(sent(ORDER));
    }
}
