/*
 * Each test puts one item of a given total into the current order, with a facilitation fee of 20,
 * scripts three delivery stations and opens ChooseDeliveryStation. It then picks a station in the
 * spinner and checks the fee, total and VAT lines and what the current order holds. The stations
 * are a free pick-up, a flat charge of 50 that delivers only on orders of 500 or more, and a
 * charge of 7.5% of the order. Their activeCharge values 0, 1 and 2 go with those three rules.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.ChooseDeliveryStation;
import ke.co.creswave.swiftfood.ui.PaymentMethodSelection;

/** ChooseDeliveryStation: stations, delivery fee rules, the station minimum, and going on to pay. */
public class ChooseDeliveryStationTest extends AppTestCase {

    /**
     * Builds one entry of the stations answer. minimum becomes deliverOrdersAbove, and
     * activeCharge decides whether charges or percentage applies.
     */
    private static String station(long id, String name, double minimum, int activeCharge, double charges,
                                  double percentage) {
        return "{\"deliveryStation\":{\"id\":" + id + ",\"stationName\":\"" + name + "\",\"deliverOrdersAbove\":"
                + minimum + "},\"deliveryStationCharge\":{\"activeCharge\":" + activeCharge + ",\"charges\":"
                + charges + ",\"percentageOfOrderCharges\":" + percentage + "}}";
    }

    private ChooseDeliveryStation openWithItemsOf(double itemsTotal) {
        signIn("Mobile App", false);
        OrderItem item = new OrderItem();
        item.setQuantity(1);
        item.setTotalPrice(itemsTotal);
        Order order = app().getCurrentOrder();
        order.setOrderItems(new ArrayList<>(Arrays.asList(item)));
        order.setFacilitationFee(20.0);
        reply("restraurant/get/activedeliverystations", 200, "[" + station(1, "Counter pick-up", 0, 0, 0, 0) + ","
                + station(2, "Block A", 500, 1, 50, 0) + "," + station(3, "Estate", 0, 2, 0, 7.5) + "]");
        ChooseDeliveryStation activity = open(ChooseDeliveryStation.class);
        // The test waits until the basket button is visible before it reads the spinner.
        await(() -> activity.findViewById(R.id.basket_button).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void choose(ChooseDeliveryStation activity, int position) {
        ((Spinner) activity.findViewById(R.id.deliveryStationSpinner)).setSelection(position);
        idle();
    }

    private static String text(ChooseDeliveryStation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void percentageStationAddsTheRoundedFeeAndTheButtonOpensPaymentMethods() {
        ChooseDeliveryStation activity = openWithItemsOf(1250);
        Spinner spinner = activity.findViewById(R.id.deliveryStationSpinner);
        assertEquals(3, spinner.getAdapter().getCount());
        List<String> blockA = texts(spinner.getAdapter().getView(1, null, spinner));
        // Each spinner row shows the station name and the minimum order it delivers on.
        assertEquals(Arrays.asList("Block A", "Delivery Only On Orders Above KES.500.0"), blockA);

        choose(activity, 2);
        // 7.5% of 1250 is 93.75, shown rounded to 94.0, so the total is 1250 + 94 + 20 = 1364.
        assertEquals("Ksh. 94.0", text(activity, R.id.deliveryFeePrice));
        assertEquals("Ksh. 1364.0", text(activity, R.id.priceTotalTextView));
        // 188.14 equals 1364 × 16 / 116 rounded to two places; the 182.07 expected in the comma
        // test equals 1320 taken the same way.
        assertEquals("Ksh. 188.14", text(activity, R.id.vatTitlePrice));
        Order order = app().getCurrentOrder();
        assertEquals(3, order.getDeliveryStationId());
        assertEquals(1364.0, order.getTotalForOrder(), 0.001);

        activity.findViewById(R.id.basket_button).performClick();
        assertEquals(PaymentMethodSelection.class, nextScreen(activity));
    }

    @Test
    public void flatChargeStationAddsItsCharge() {
        ChooseDeliveryStation activity = openWithItemsOf(1250);
        choose(activity, 1);

        assertEquals("Ksh. 50.0", text(activity, R.id.deliveryFeePrice));
        // 1250 + 50 + 20 = 1320.
        assertEquals(1320.0, app().getCurrentOrder().getTotalForOrder(), 0.001);
    }

    @Test
    public void orderUnderTheStationMinimumIsRefusedAndTheFirstStationIsSelectedAgain() {
        ChooseDeliveryStation activity = openWithItemsOf(300);
        // An order of 300 is under Block A's minimum of 500.
        choose(activity, 1);
        assertTrue(dialogTexts().contains("Order Must be Above or Equal KES 500.0"));

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Dismissing the warning puts the spinner back on the pick-up station, and the order's
        // station and the fee line follow it.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.deliveryStationSpinner)).getSelectedItemPosition());
        assertEquals(1, app().getCurrentOrder().getDeliveryStationId());
        assertEquals("Ksh. 0.0", text(activity, R.id.deliveryFeePrice));
    }

    @Test
    public void totalsAreWorkedOutWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // The default locale is shared by the whole process, so it is restored in finally for the
        // tests that follow. German formatting uses a decimal comma, yet the shown VAT keeps a
        // point and the stored value is unchanged.
        Locale.setDefault(Locale.GERMANY);
        try {
            ChooseDeliveryStation activity = openWithItemsOf(1250);
            choose(activity, 1);
            assertEquals("Ksh. 182.07", text(activity, R.id.vatTitlePrice));
            assertEquals(182.07, app().getCurrentOrder().getVat(), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }
}
