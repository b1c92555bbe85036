/*
 * Tests the order totals screen, which loads paid and unpaid totals from two endpoints into tabs.
 * openTotals stubs both, always with an empty unpaid answer, and waits until both were requested
 * and the first page has a view. rows lays that page's list out so its rows are bound. The tests
 * cover per-mode rows followed by a summed TOTALS row, the empty view, and the date range in the
 * request path for today, the last seven days and picked dates. The last test checks that answers
 * arriving after the screen is left are dropped.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import ke.co.creswave.swiftfood.ui.Totals;

public class TotalsTest extends AppTestCase {
    /**
     * The trailing 1 and 0 select paid and unpaid totals; the screen appends true/ and a date
     * range to these paths.
     */
    private static final String PAID = "restraurant/get/getordertotalsbypaymentstatus/1/";
    private static final String UNPAID = "restraurant/get/getordertotalsbypaymentstatus/0/";

    private Totals openTotals(String paid) {
        signIn("Mobile App,Orders Management", false);
        reply(PAID, 200, paid);
        reply(UNPAID, 200, "[]");
        Totals screen = open(Totals.class);
        await(() -> sent(PAID) && sent(UNPAID) && page(screen, 0) != null && page(screen, 0).getView() != null);
        return screen;
    }

    private static RecyclerView rows(Totals screen, int position) {
        RecyclerView list = page(screen, position).getView().findViewById(R.id.categoryItemsView);
        layOut(list, 1080, 1600);
        return list;
    }

    @Test
    public void eachPaymentModeShowsCountAndTotalFollowedByTheirSums() {
        Totals screen = openTotals("[{\"paymentMode\":1,\"ordersCount\":3,\"totalForOrder\":450.0},"
                + "{\"paymentMode\":4,\"ordersCount\":5,\"totalForOrder\":200.0}]");

        await(() -> rows(screen, 0).getChildCount() == 3);
        RecyclerView list = rows(screen, 0);
        assertEquals(Arrays.asList("Payment Mode # Wallet", "Orders Count : 3", "Total. KES 450.0"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Payment Mode # Cash", "Orders Count : 5", "Total. KES 200.0"), texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("TOTALS", "Orders Count : 8", "Total. KES 650.0"), texts(list.getChildAt(2)));
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Paid Orders", tabs.getTabAt(0).getText().toString());
        assertEquals("Unpaid Orders", tabs.getTabAt(1).getText().toString());
        assertEquals("/api/" + PAID + "true/" + range(new Date(), new Date()), last(PAID));
    }

    @Test
    public void noOrdersShowTheEmptyViewWithoutATotalsRow() {
        // An empty answer shows the empty view, and the adapter holds no rows, so no TOTALS row is
        // added for zero orders.
        Totals screen = openTotals("[]");

        await(() -> page(screen, 0).getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(screen, 0).getAdapter().getItemCount());
    }

    @Test
    public void lastSevenDaysAsksFromTheStartOfTheDaySevenDaysBack() {
        Totals screen = openTotals("[]");
        // weekAgo is taken before the selection so it lands on the same day the screen computes
        // when filter option 1 is chosen.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);

        ((Spinner) page(screen, 0).getView().findViewById(R.id.filterSpinner)).setSelection(1);

        await(() -> ("/api/" + PAID + "true/" + range(weekAgo.getTime(), new Date())).equals(last(PAID)));
    }

    @Test
    public void pickedDatesLoadOnlyOnceBothEndsAreChosen() {
        Totals screen = openTotals("[]");
        View tab = page(screen, 0).getView();
        await(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);

        pickDate(screen, tab.findViewById(R.id.input_from_date), 2024, Calendar.MAY, 1);
        // A load shows the progress bar at once; choosing one end alone starts none.
        assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());
        pickDate(screen, tab.findViewById(R.id.input_to_date), 2024, Calendar.MAY, 3);

        // The picked days become 00:00 on the first day and 23:59 on the last, with the space
        // encoded as %20.
        await(() -> ("/api/" + PAID + "true/2024-05-01%2000:00/2024-05-03%2023:59").equals(last(PAID)));
    }

    @Test
    public void answersArrivingAfterTheScreenIsLeftAreIgnored() {
        signIn("Mobile App,Orders Management", false);
        // The screen is left while both totals requests are still open; a null next screen shows
        // that the late answers started no navigation.
        assertNull(nextScreen(leaveBeforeAnswers(Totals.class, PAID, UNPAID)));
    }
}
