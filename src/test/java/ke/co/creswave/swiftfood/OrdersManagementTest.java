/*
 * Drives the orders-management screen through its paid and unpaid tabs against canned server
 * replies, checking the requests it sends and the rows, dialogs and screens it shows.
 * openManagement signs in, queues one paid order and two unpaid orders, opens the screen and waits
 * until both tab lists hold their rows. Every test that calls it starts from the same three
 * orders: 201 paid by wallet, 202 unpaid by cash and 203 unpaid with payment mode 3. The order
 * helper gives each order a total of 350.0, so the amount due and the change in the assertions all
 * derive from that figure.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ke.co.creswave.swiftfood.ui.OrdersManagement;
import ke.co.creswave.swiftfood.ui.ViewOrderItems;

public class OrdersManagementTest extends AppTestCase {
    /**
     * The paid and unpaid list paths differ only in the trailing payment-status flag, 1 or 0; the
     * screen is expected to append a further flag and a date range to each.
     */
    private static final String PAID = "restraurant/get/getordersbypaymentstatus/1/";
    private static final String UNPAID = "restraurant/get/getordersbypaymentstatus/0/";

    /**
     * Only id, payment status and payment mode vary; processed is always 0 and the total always
     * 350.0, which the cash tests read as the amount due and the base for change.
     */
    private static String order(long id, long paymentStatus, int paymentMode) {
        return "{\"userOrder\":{\"id\":" + id + ",\"dateAdded\":1714557600000,\"totalForOrder\":350.0,\"processed\":0,"
                + "\"paymentStatus\":" + paymentStatus + ",\"paymentMode\":" + paymentMode + ",\"receiptedPrinted\":false}}";
    }

    private OrdersManagement openManagement() {
        signIn("Mobile App,Orders Management", false);
        reply(PAID, 200, "[" + order(201, 1, 1) + "]");
        reply(UNPAID, 200, "[" + order(202, 0, 4) + "," + order(203, 0, 3) + "]");
        OrdersManagement screen = open(OrdersManagement.class);
        // Waiting for both counts, one paid row and two unpaid rows, keeps a test from acting on a
        // tab whose reply has not been bound yet.
        await(() -> rows(screen, 0).getChildCount() == 1 && rows(screen, 1).getChildCount() == 2);
        return screen;
    }

    private static RecyclerView rows(OrdersManagement screen, int position) {
        Fragment page = page(screen, position);
        // Before the pager has built a page, an empty list is returned so that await conditions
        // read a count of zero instead of failing on a null view.
        if (page == null || page.getView() == null) {
            return new RecyclerView(screen);
        }
        RecyclerView list = page.getView().findViewById(R.id.categoryItemsView);
        // Lay the list out at full size, as the pager may hold it off screen.
        layOut(list, 1080, 1600);
        return list;
    }

    /**
     * Gives the texts of one row view, so a test can check labels without knowing the row layout.
     */
    private static List<String> row(OrdersManagement screen, int position, int row) {
        return texts(rows(screen, position).getChildAt(row));
    }

    @Test
    public void paidAndUnpaidTabsListTodaysOrders() {
        OrdersManagement screen = openManagement();

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Paid Orders", tabs.getTabAt(0).getText().toString());
        assertEquals("Unpaid Orders", tabs.getTabAt(1).getText().toString());
        // With no filter chosen, the paid request covers today only, both ends of the range being
        // the current date, after the extra true flag.
        assertEquals("/api/" + PAID + "true/" + range(new Date(), new Date()), last(PAID));
        // Payment mode 1 is labelled Wallet here, and in the next check mode 4 is labelled Cash.
        assertTrue(row(screen, 0, 0).containsAll(java.util.Arrays.asList("Order # 201", "Total. Kshs.350.0",
                "Status: New Orders", "Payment Method : Wallet")));
        assertTrue(row(screen, 1, 0).containsAll(java.util.Arrays.asList("Order # 202", "Payment Method : Cash")));
        // The list request must carry the signed-in user's token as a bearer header.
        assertEquals("Bearer token-1", request(PAID).getHeader("Authorization"));
    }

    @Test
    public void lastSevenDaysAsksFromTheStartOfTheDaySevenDaysBack() {
        OrdersManagement screen = openManagement();
        // The expected range runs from seven calendar days before now to now.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);

        ((Spinner) page(screen, 0).getView().findViewById(R.id.filterSpinner)).setSelection(1);

        await(() -> ("/api/" + PAID + "true/" + range(weekAgo.getTime(), new Date())).equals(last(PAID)));
    }

    @Test
    public void pickedFromAndToDatesSetTheRange() {
        OrdersManagement screen = openManagement();
        View tab = page(screen, 0).getView();

        // Picking 1 May and 3 May 2024 fills the fields as 2024-05-01 and 2024-05-03 and yields
        // the path range 2024-05-01%2000:00/2024-05-03%2023:59, the from day at 00:00 and the to
        // day at 23:59 with the space URL-encoded.
        pickDate(screen, tab.findViewById(R.id.input_from_date), 2024, Calendar.MAY, 1);
        pickDate(screen, tab.findViewById(R.id.input_to_date), 2024, Calendar.MAY, 3);

        assertEquals("2024-05-01", ((EditText) tab.findViewById(R.id.input_from_date)).getText().toString());
        assertEquals("2024-05-03", ((EditText) tab.findViewById(R.id.input_to_date)).getText().toString());
        await(() -> ("/api/" + PAID + "true/2024-05-01%2000:00/2024-05-03%2023:59").equals(last(PAID)));
    }

    @Test
    public void pullToRefreshLoadsTheTabAgain() {
        OrdersManagement screen = openManagement();
        // The new reply holds two paid orders, so a row count of two can only come from a fresh
        // request; the page fragment itself is the refresh listener, so calling onRefresh acts as
        // a swipe.
        reply(PAID, 200, "[" + order(201, 1, 1) + "," + order(204, 1, 2) + "]");

        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) page(screen, 0)).onRefresh();

        await(() -> rows(screen, 0).getChildCount() == 2);
    }

    @Test
    public void cashDialogShowsChangeRefusesShortCashAndMarksTheOrderPaid() {
        OrdersManagement screen = openManagement();
        // Row 0 of the unpaid tab is order 202, payment mode 4, the cash order, so its accept
        // button opens the cash dialog showing 350.0 due.
        rows(screen, 1).getChildAt(0).findViewById(R.id.acceptPaymentView).performClick();
        android.app.Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Amount Required. KES 350.0"));
        EditText tendered = cash.findViewById(R.id.cashTenderedText);

        // 300 is below the 350.0 total, so OK must show the error and send nothing.
        tendered.setText("300");
        cash.findViewById(R.id.buttonOk).performClick();
        assertTrue(dialogTexts().contains("Cash Tendered Cannot be less than Total Bill"));
        assertFalse(sent("restraurant/accept/cash/payment"));

        // Both replies are queued before the valid OK press: the payment answer, then an unpaid
        // list without order 202, whose single row later shows the tab was reloaded.
        reply("restraurant/accept/cash/payment", 200, "{\"responseCode\":200,\"message\":\"Payment accepted\"}");
        reply(UNPAID, 200, "[" + order(203, 0, 3) + "]");
        tendered.setText("500");
        // The change updates as the amount is typed, before OK: 500 - 350.0 = 150.0.
        assertEquals("150.0", ((android.widget.TextView) cash.findViewById(R.id.amountChangeText)).getText().toString());
        cash.findViewById(R.id.buttonOk).performClick();

        // The body must carry the order id, amount due, cash given and change: 202, 350.0, 500.0
        // and 150.0.
        String body = request("restraurant/accept/cash/payment").getBody().readUtf8();
        assertTrue(body, body.contains("\"orderId\":202") && body.contains("\"amountPaid\":350.0")
                && body.contains("\"cashTendered\":500.0") && body.contains("\"customerChange\":150.0"));
        await(() -> dialogTexts().contains("Payment accepted"));
        // The reload is awaited only after the success dialog is confirmed.
        clickInDialog(R.id.confirm_button);
        await(() -> rows(screen, 1).getChildCount() == 1);
    }

    @Test
    public void acceptPaymentIsHiddenOnPaidOrdersAndIdleForNonCashOrders() {
        OrdersManagement screen = openManagement();

        // The paid order's accept button is INVISIBLE rather than GONE, so it keeps its space in
        // the row.
        assertEquals(View.INVISIBLE, rows(screen, 0).getChildAt(0).findViewById(R.id.acceptPaymentView).getVisibility());
        // Row 1 of the unpaid tab is order 203, payment mode 3; tapping its accept button must
        // leave no dialog showing.
        rows(screen, 1).getChildAt(1).findViewById(R.id.acceptPaymentView).performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmedCancelSendsItAndReloadsTheTab() {
        OrdersManagement screen = openManagement();
        // The cancel answer is queued before the tap, and the shorter unpaid list after the tap
        // but before confirming, so the reload that follows the cancel receives only order 203.
        reply("appuser/cancel/cancelorder/", 200, "{\"responseCode\":200,\"message\":\"Order cancelled\"}");
        rows(screen, 1).getChildAt(0).findViewById(R.id.cancelView).performClick();
        reply(UNPAID, 200, "[" + order(203, 0, 3) + "]");

        clickInDialog(R.id.confirm_button);

        // The order id, 202, is appended to the cancel path.
        assertEquals("/api/appuser/cancel/cancelorder/202", request("appuser/cancel/cancelorder/").getPath());
        await(() -> dialogTexts().contains("Order cancelled"));
        clickInDialog(R.id.confirm_button);
        await(() -> rows(screen, 1).getChildCount() == 1);
    }

    @Test
    public void confirmedPrintSendsTheReceiptRequest() {
        OrdersManagement screen = openManagement();
        reply("appuser/print/receipt/", 200, "{\"responseCode\":200,\"message\":\"Receipt printed\"}");
        // Printing is offered on the paid row, order 201, and asks for confirmation before any
        // request is made.
        rows(screen, 0).getChildAt(0).findViewById(R.id.printReceiptView).performClick();
        assertTrue(dialogTexts().contains("Confirm Print Receipt?"));

        clickInDialog(R.id.confirm_button);

        // The receipt path ends with the paid order's id, 201.
        assertEquals("/api/appuser/print/receipt/201", request("appuser/print/receipt/").getPath());
        await(() -> dialogTexts().contains("Receipt printed"));
    }

    @Test
    public void viewItemsOpensTheOrdersItems() {
        OrdersManagement screen = openManagement();

        rows(screen, 1).getChildAt(0).findViewById(R.id.viewItemsView).performClick();

        // The items screen gets the order id as a long extra; the default 0 would show that the
        // extra was missing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewOrderItems.class, classOf(next));
        assertEquals(202L, next.getLongExtra("orderId", 0));
    }

    @Test
    public void aPartlyTypedCashAmountIsRefusedWithoutACrash() {
        OrdersManagement screen = openManagement();
        rows(screen, 1).getChildAt(0).findViewById(R.id.acceptPaymentView).performClick();
        android.app.Dialog cash = ShadowDialog.getLatestDialog();
        EditText tendered = cash.findViewById(R.id.cashTenderedText);

        // A lone decimal point is not a number, so it must be reported on the field, with nothing
        // sent and no crash.
        tendered.setText(".");
        cash.findViewById(R.id.buttonOk).performClick();
        assertEquals("Input Cash Tendered", String.valueOf(tendered.getError()));
        assertFalse(sent("restraurant/accept/cash/payment"));
    }

    @Test
    public void cashDialogOpenedForAnotherOrderStartsBlank() {
        // Both unpaid orders here are cash, mode 4, so each row opens the cash dialog; the paid
        // list is empty.
        signIn("Mobile App,Orders Management", false);
        reply(PAID, 200, "[]");
        reply(UNPAID, 200, "[" + order(202, 0, 4) + "," + order(204, 0, 4) + "]");
        OrdersManagement screen = open(OrdersManagement.class);
        await(() -> rows(screen, 1).getChildCount() == 2);
        // 500 is typed in the dialog for order 202, which is then cancelled, so the next dialog
        // must not carry that amount over.
        rows(screen, 1).getChildAt(0).findViewById(R.id.acceptPaymentView).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cashTenderedText)).setText("500");
        clickInDialog(R.id.buttonCancel);

        rows(screen, 1).getChildAt(1).findViewById(R.id.acceptPaymentView).performClick();
        // The second dialog, for order 204, must show only the field hint and labels, with an
        // empty change field.
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("[Cash tendered (KES)]", "Change (KES):")));
        assertEquals("", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.amountChangeText)).getText().toString());
    }

    @Test
    public void answersArrivingAfterTheScreenIsLeftAreIgnored() {
        signIn("Mobile App,Orders Management", false);
        // The screen is left before both list replies arrive, and the late replies must start no
        // further screen.
        assertNull(nextScreen(leaveBeforeAnswers(OrdersManagement.class, PAID, UNPAID)));
    }
}
