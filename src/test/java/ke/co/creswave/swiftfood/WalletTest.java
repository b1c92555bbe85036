/*
 * Checks the wallet screen, which loads the wallet with its M-Pesa configuration and the wallet
 * history as two separate requests. openWallet answers both and waits until a history reference
 * and the paybill are shown. shown() lays out the window first so that list rows are bound. Tests
 * cover balance and history texts, pull-to-refresh, the till variant, and top-up through a
 * checkout dialog. They also cover the two-step SIM toolkit popup that copies the paybill and then
 * the account number, a tablet customer session, and a rejected session.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ke.co.creswave.swiftfood.ui.Wallet;
import okhttp3.mockwebserver.RecordedRequest;

public class WalletTest extends AppTestCase {
    private static final long UPDATED_AT = 1714557600000L;

    /**
     * paymentUsing picks the variant. CustomerPayBillOnline shows a paybill and account number;
     * CustomerBuyGoodsOnline shows a till number and hides the account section.
     */
    private static String config(String paymentUsing) {
        return "{\"userWallet\":{\"walletBalance\":1000.0},"
                + "\"user\":{\"userName\":\"254700000001\",\"userIdRestaurant\":\"SF0001\"},"
                + "\"mpesaConfiguration\":{\"paybill\":\"600123\",\"paymentUsing\":\"" + paymentUsing + "\"}}";
    }

    private static String history(String reference) {
        return "[{\"description\":\"Wallet top up\",\"reference\":\"" + reference + "\",\"amountAdded\":500.0,"
                + "\"walletBalance\":1000.0,\"updatedAt\":" + UPDATED_AT + "}]";
    }

    /** Opens the wallet once both loads have been answered. */
    private Wallet openWallet(String paymentUsing) {
        signIn("Mobile App", false);
        reply("appuser/get/user/walletandmpesaconfig", 200, config(paymentUsing));
        reply("appuser/get/user/wallethistory", 200, history("REF001"));
        Wallet wallet = open(Wallet.class);
        // Waiting for one text from each answer makes sure both loads have finished, whichever
        // arrives last.
        await(() -> shown(wallet).contains("Ref REF001") && shown(wallet).contains("600123"));
        return wallet;
    }

    /** The texts on screen after a layout pass, so that list rows are bound. */
    private static java.util.List<String> shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layOut(root, 1080, 1920);
        return texts(root);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the clipboard's primary clip, which each copy step
        // replaces.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void openingShowsBalancePaybillAccountAndHistory() {
        Wallet wallet = openWallet("CustomerPayBillOnline");

        assertTrue(shown(wallet).containsAll(java.util.Arrays.asList("Ksh.1000.0", "Mpesa Paybill", "600123", "SF0001",
                "Ref REF001", "Trans. Amount KES 500.0", "Acc. Balance KES 1000.0",
                "Date " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(UPDATED_AT)))));
        assertEquals("Bearer token-1", request("appuser/get/user/wallethistory").getHeader("Authorization"));
    }

    @Test
    public void pullToRefreshLoadsTheHistoryAgain() {
        Wallet wallet = openWallet("CustomerPayBillOnline");
        // The next history answer carries a new reference so the refreshed list can be told apart
        // from the first one.
        reply("appuser/get/user/wallethistory", 200, history("REF002"));

        wallet.onRefresh();

        await(() -> shown(wallet).contains("Ref REF002"));
    }

    @Test
    public void tillNumberHidesTheAccountNumber() {
        Wallet wallet = openWallet("CustomerBuyGoodsOnline");

        assertTrue(shown(wallet).contains("Mpesa Till Number"));
        assertEquals(View.GONE, wallet.findViewById(R.id.accountNumberSection).getVisibility());
    }

    @Test
    public void topUpWithoutAmountShowsItsErrorAndSendsNothing() {
        Wallet wallet = openWallet("CustomerPayBillOnline");
        wallet.findViewById(R.id.lipa_na_mpesa).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();

        checkout.findViewById(R.id.buttonOk).performClick();

        assertEquals("Please Input Amount", ((EditText) checkout.findViewById(R.id.mpesaCheckOutAmount)).getError().toString());
        assertFalse(sent("appuser/creditaccount"));
    }

    @Test
    public void topUpSendsTheAmountAndShowsTheServerMessage() {
        Wallet wallet = openWallet("CustomerPayBillOnline");
        reply("appuser/creditaccount/lipanampesaonline/", 200, "{\"responseCode\":200,\"message\":\"Check your phone to pay\"}");
        wallet.findViewById(R.id.lipa_na_mpesa).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        ((EditText) checkout.findViewById(R.id.mpesaCheckOutAmount)).setText("500");

        checkout.findViewById(R.id.buttonOk).performClick();

        RecordedRequest sentRequest = request("appuser/creditaccount/lipanampesaonline/");
        // The amount typed as 500 reaches the path as 500.0, so it is turned into a number before
        // being sent.
        assertEquals("/api/appuser/creditaccount/lipanampesaonline/500.0", sentRequest.getPath());
        await(() -> dialogTexts().contains("Check your phone to pay"));
    }

    @Test
    public void refusedTopUpShowsTheServerWarningAndAllowsAnotherTry() {
        Wallet wallet = openWallet("CustomerPayBillOnline");
        // The HTTP status is 200; the refusal comes only from responseCode 400 in the body.
        reply("appuser/creditaccount/lipanampesaonline/", 200, "{\"responseCode\":400,\"message\":\"Amount too small\"}");
        wallet.findViewById(R.id.lipa_na_mpesa).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        ((EditText) checkout.findViewById(R.id.mpesaCheckOutAmount)).setText("0");

        checkout.findViewById(R.id.buttonOk).performClick();

        await(() -> dialogTexts().contains("Amount too small"));
        // OK stays enabled after the refusal, so the amount can be changed and sent again.
        assertTrue(checkout.findViewById(R.id.buttonOk).isEnabled());
    }

    @Test
    public void simToolkitAsksForOverlayThenCopiesPaybillThenAccountNumber() {
        // Overlay permission starts off, so the toolkit button must first ask for it by starting
        // the settings screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        Wallet wallet = openWallet("CustomerPayBillOnline");

        wallet.findViewById(R.id.lauch_sim_tool_kit).performClick();
        Intent permission = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and returning the result makes the screen show the popup at step
        // one.
        shadowOf(wallet).receiveResult(permission, Activity.RESULT_OK, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("STEP 1 OF 2", "600123")));

        // Each copy moves the popup on. The first copies the paybill and shows step two with the
        // account number; the second copies the account number and closes the popup.
        popup.findViewById(R.id.pp_copy_text).performClick();
        assertEquals("600123", clipboard());
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("STEP 2 OF 2", "Account No.", "SF0001")));

        popup.findViewById(R.id.pp_copy_text).performClick();
        assertEquals("SF0001", clipboard());
        assertFalse(popup.isShowing());
    }

    @Test
    public void simToolkitUsedAgainAfterReturningStartsAgainWithThePaybill() {
        ShadowSettings.setCanDrawOverlays(true);
        signIn("Mobile App", false);
        reply("appuser/get/user/walletandmpesaconfig", 200, config("CustomerPayBillOnline"));
        reply("appuser/get/user/wallethistory", 200, history("REF001"));
        // The activity is built by hand so the test can later pause, stop and restart the same
        // instance.
        ActivityController<Wallet> controller = Robolectric.buildActivity(Wallet.class).setup();
        Wallet wallet = controller.get();
        await(() -> shown(wallet).contains("600123"));
        wallet.findViewById(R.id.lauch_sim_tool_kit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pp_copy_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pp_copy_text).performClick();

        // Back from the toolkit: the screen resumes and loads the (new) balance again.
        reply("appuser/get/user/walletandmpesaconfig", 200, config("CustomerPayBillOnline").replace("1000.0", "1500.0"));
        // Only walletBalance holds 1000.0 in the config, so the replaced answer differs in the
        // balance alone. Seeing 1500.0 on screen shows the resume really reloaded.
        controller.pause().stop().restart().start().resume();
        await(() -> shown(wallet).contains("Ksh.1500.0"));
        wallet.findViewById(R.id.lauch_sim_tool_kit).performClick();
        // The earlier run ended at step two, yet a new launch must start again at step one.
        assertTrue(dialogTexts().contains("STEP 1 OF 2"));
        ShadowDialog.getLatestDialog().findViewById(R.id.pp_copy_text).performClick();

        // The first copy of the new run gives the paybill, not the account number.
        assertEquals("600123", clipboard());
    }

    @Test
    public void tabletCustomerSessionUsesTheCustomerTokenAndHasNoSimToolkit() {
        ke.co.creswave.swiftfood.models.auth.ValidToken tablet = signIn("Tablet Ordering", true);
        tablet.setSecondaryToken("customer-token");
        app().getPrefManager().storeUser(tablet, true);
        reply("appuser/get/user/walletandmpesaconfig", 200, config("CustomerPayBillOnline"));
        reply("appuser/get/user/wallethistory", 200, history("REF001"));

        Wallet wallet = open(Wallet.class);

        // The wallet belongs to the customer, so its calls carry the secondary token, unlike the
        // order-items screen, which uses token-1 in the same kind of session.
        assertEquals("Bearer customer-token", request("appuser/get/user/walletandmpesaconfig").getHeader("Authorization"));
        assertEquals(View.GONE, wallet.findViewById(R.id.lauch_sim_tool_kit).getVisibility());
    }

    @Test
    public void rejectedSessionOnWalletAsksToLogInAgain() {
        signIn("Mobile App", false);
        // A 401 on the config load is enough to trigger the login prompt. The history gets an
        // empty list so that its request is answered too.
        reply("appuser/get/user/walletandmpesaconfig", 401, "{}");
        reply("appuser/get/user/wallethistory", 200, "[]");

        open(Wallet.class);

        await(() -> "Login again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
