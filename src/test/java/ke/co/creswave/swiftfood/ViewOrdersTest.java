/*
 * Checks the recent-orders list. openOrders answers the list request with orders built by order()
 * and waits for the first row. rows() lays out the window every time it is read so that rows are
 * bound. Each test then reads a row's texts or taps its buttons. Cancel and print each go through
 * a confirmation dialog and then a server-message dialog, after which the list is loaded again.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ke.co.creswave.swiftfood.ui.ViewOrderItems;
import ke.co.creswave.swiftfood.ui.ViewOrders;

public class ViewOrdersTest extends AppTestCase {
    private static final long DATE_ADDED = 1714557600000L;

    /**
     * Builds one order with a fixed date, total and payment fields. Only id, processed and
     * receiptedPrinted vary between tests.
     */
    private static String order(long id, long processed, boolean printed) {
        return "{\"id\":" + id + ",\"dateAdded\":" + DATE_ADDED + ",\"totalForOrder\":650.0,\"processed\":" + processed
                + ",\"paymentStatus\":0,\"paymentMode\":4,\"receiptedPrinted\":" + printed + "}";
    }

    private ViewOrders openOrders(String orders) {
        signIn("Mobile App", false);
        reply("appuser/get/getrecentorders", 200, orders);
        ViewOrders screen = open(ViewOrders.class);
        await(() -> rows(screen).getChildCount() > 0);
        return screen;
    }

    /** The order list after a layout pass, so that its rows are bound. */
    private static RecyclerView rows(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layOut(root, 1080, 1920);
        return activity.findViewById(R.id.orderHistoryView);
    }

    private static List<String> row(Activity activity, int position) {
        return texts(rows(activity).getChildAt(position));
    }

    @Test
    public void recentOrdersShowNumberTotalDateAndStatus() {
        ViewOrders screen = openOrders("[" + order(101, 0, false) + "]");

        // The expected date uses the same pattern in the test's default time zone, so the row and
        // the expectation agree wherever the test runs.
        assertEquals(Arrays.asList("Order # 101", "Total. Kshs.650.0",
                "Date " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(DATE_ADDED)),
                "Status: New Orders", "Print receipt", "Cancel order"), row(screen, 0));
    }

    @Test
    public void cancelIsOfferedOnlyWhileNewOrInTheKitchen() {
        // Orders with processed 0 and 1 must offer cancel; those with 2 and 4 must not.
        ViewOrders screen = openOrders("[" + order(1, 0, false) + "," + order(2, 1, false) + ","
                + order(3, 2, false) + "," + order(4, 4, false) + "]");

        assertTrue(row(screen, 0).contains("Cancel order"));
        assertTrue(row(screen, 1).contains("Cancel order"));
        assertFalse(row(screen, 2).contains("Cancel order"));
        assertFalse(row(screen, 3).contains("Cancel order"));
    }

    @Test
    public void printIsHiddenOncePrintedOrWhenCancelled() {
        // The first order is already printed. The second has processed 3, which the cancel test
        // shows as Cancelled.
        ViewOrders screen = openOrders("[" + order(1, 4, true) + "," + order(2, 3, false) + "]");

        assertFalse(row(screen, 0).contains("Print receipt"));
        assertFalse(row(screen, 1).contains("Print receipt"));
    }

    @Test
    public void aScrolledListStillOffersPrintForOrdersNotYetPrinted() {
        StringBuilder orders = new StringBuilder("[");
        // Fifteen orders, all with processed 4: ids 1 to 10 are printed and 11 to 15 are not, so
        // only the printed flag decides whether print appears.
        for (int id = 1; id <= 15; id++) {
            orders.append(id == 1 ? "" : ",").append(order(id, 4, id <= 10));
        }
        ViewOrders screen = openOrders(orders.append("]").toString());

        RecyclerView list = rows(screen);
        // Forty steps of 100 pixels scroll 4000 pixels, well past the 1920-pixel window, so
        // position 14 (order 15) is bound into a reused row. The check fails if a row whose print
        // was hidden never shows it again.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
        }

        // Rows of printed orders are reused for the later, unprinted ones.
        List<String> last = texts(list.getLayoutManager().findViewByPosition(14));
        assertTrue(last.toString(), last.containsAll(Arrays.asList("Order # 15", "Print receipt")));
    }

    @Test
    public void confirmedCancelSendsItShowsTheMessageAndReloads() {
        ViewOrders screen = openOrders("[" + order(101, 0, false) + "]");
        reply("appuser/cancel/cancelorder/", 200, "{\"responseCode\":200,\"message\":\"Order cancelled\"}");
        rows(screen).getChildAt(0).findViewById(R.id.cancelView).performClick();
        assertTrue(dialogTexts().contains("Are you sure you want to Cancel this Order?"));
        // The reload answer, now with processed 3, is set before confirming, because confirming
        // leads to the list being requested again.
        reply("appuser/get/getrecentorders", 200, "[" + order(101, 3, false) + "]");

        clickInDialog(R.id.confirm_button);

        // The order id is appended to the cancel path.
        assertEquals("/api/appuser/cancel/cancelorder/101", request("appuser/cancel/cancelorder/").getPath());
        await(() -> dialogTexts().contains("Order cancelled"));
        clickInDialog(R.id.confirm_button);
        // Two list requests are expected: the first load and the reload after the message dialog
        // is closed.
        await(() -> count("appuser/get/getrecentorders") == 2 && row(screen, 0).contains("Status: Cancelled"));
        assertFalse(row(screen, 0).contains("Cancel order"));
    }

    @Test
    public void declinedCancelSendsNothing() {
        ViewOrders screen = openOrders("[" + order(101, 0, false) + "]");
        rows(screen).getChildAt(0).findViewById(R.id.cancelView).performClick();

        clickInDialog(R.id.cancel_button);

        // Declining only closes the dialog; no cancel request goes out.
        assertFalse(sent("appuser/cancel/"));
    }

    @Test
    public void confirmedPrintSendsItOnceAndThenHidesPrint() {
        ViewOrders screen = openOrders("[" + order(101, 1, false) + "]");
        reply("appuser/print/receipt/", 200, "{\"responseCode\":200,\"message\":\"Receipt printed\"}");
        rows(screen).getChildAt(0).findViewById(R.id.printReceiptView).performClick();
        assertTrue(dialogTexts().contains(
                "Confirm Print Receipt. You can only print this once, make sure you are near the printer?"));
        reply("appuser/get/getrecentorders", 200, "[" + order(101, 1, true) + "]");

        clickInDialog(R.id.confirm_button);

        // The print request carries the same bearer token-1 as the other calls made after a plain
        // sign-in.
        assertEquals("Bearer token-1", request("appuser/print/receipt/101").getHeader("Authorization"));
        await(() -> dialogTexts().contains("Receipt printed"));
        clickInDialog(R.id.confirm_button);
        // The reload marks the receipt as printed, so print must disappear from the row.
        await(() -> count("appuser/get/getrecentorders") == 2 && !row(screen, 0).contains("Print receipt"));
    }

    @Test
    public void tappingAnOrderOpensItsItems() {
        ViewOrders screen = openOrders("[" + order(101, 0, false) + "]");

        rows(screen).getChildAt(0).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewOrderItems.class, classOf(next));
        // The row passes its order id as a long extra; a result of 0, the default, would show the
        // extra was missing.
        assertEquals(101L, next.getLongExtra("orderId", 0));
    }
}
