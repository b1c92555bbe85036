/*
 * Checks the basket screen against the app's current order. openBasket puts the items into that
 * order, answers the facilitation-fee request with 20.0 and waits until the fee is shown, since
 * every total includes it. Each test then reads the totals, removes rows, or enters a comment and
 * presses checkout. It checks both the screen and the stored order.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.ChooseDeliveryStation;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.utils.Utilities;

/** ViewOrder: the basket's items, fees, VAT and subtotal, removal, comment and checkout. */
public class ViewOrderTest extends AppTestCase {

    /**
     * Builds a basket line whose unit charge is totalPrice / quantity, e.g. 700 / 2 = 350.0 for
     * two burgers. The name is the item's only field.
     */
    private static OrderItem orderItem(String name, int quantity, double totalPrice) {
        OrderItem item = new OrderItem();
        item.setSelectedItem(Utilities.convertJsonToCategoryItemAndCharge("{\"categoryItem\":{\"itemName\":\""
                + name + "\"},\"categoryItemCharge\":{\"charges\":" + totalPrice / quantity + "}}"));
        item.setQuantity(quantity);
        item.setTotalPrice(totalPrice);
        return item;
    }

    private ViewOrder openBasket(OrderItem... items) {
        signIn("Mobile App", false);
        // The items are copied into an ArrayList because removing a row shrinks this list, which
        // the fixed-size list from Arrays.asList cannot do.
        app().getCurrentOrder().setOrderItems(new ArrayList<>(Arrays.asList(items)));
        reply("restraurant/get/restaurantfacilicationfee", 200, "{\"id\":1,\"facilitationFee\":20.0}");
        ViewOrder activity = open(ViewOrder.class);
        await(() -> "Ksh. 20.0".equals(text(activity, R.id.facilitationFeePrice)));
        return activity;
    }

    private static String text(ViewOrder activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void remove(ViewOrder activity, String name) {
        View view = find(activity.findViewById(R.id.selectedItemsView), name);
        // Climbs from the matched text to the row's root, the view whose parent is the
        // RecyclerView, so that remove_item is found in that row only.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.remove_item).performClick();
        idle();
    }

    @Test
    public void basketShowsItemsAndTotalsAndCheckoutKeepsTheCommentAndOpensDeliveryStations() {
        ViewOrder activity = openBasket(orderItem("Burger", 2, 700), orderItem("Soda", 1, 80));
        List<String> rows = texts(activity.findViewById(R.id.selectedItemsView));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Burger", "Ksh. 700.0", "Soda", "Ksh. 80.0")));
        // 800.0 = 700 + 80 + the 20.0 fee. The VAT and subtotal match 16/116 of that total: 800 ×
        // 16 / 116 ≈ 110.34, and 800 − 110.34 = 689.66.
        assertEquals("Ksh. 800.0", text(activity, R.id.priceTotalTextView));
        assertEquals("Ksh. 110.34", text(activity, R.id.vatTitlePrice));
        assertEquals("Ksh. 689.66", text(activity, R.id.priceItemPriceText));

        ((EditText) activity.findViewById(R.id.additionalComments)).setText("No onions");
        activity.findViewById(R.id.basket_button).performClick();

        assertEquals(ChooseDeliveryStation.class, nextScreen(activity));
        Order order = app().getCurrentOrder();
        assertEquals("No onions", order.getAdditionalComments());
        assertEquals(800.0, order.getTotalForOrder(), 0.001);
        assertEquals(20.0, order.getFacilitationFee(), 0.001);
    }

    @Test
    public void removingItemsUpdatesTheTotalsAndShowsTheEmptyViewWhenNoneIsLeft() {
        ViewOrder activity = openBasket(orderItem("Burger", 2, 700), orderItem("Soda", 1, 80));
        remove(activity, "Soda");
        // Removing Soda leaves 700 + 20 = 720, and 720 × 16 / 116 ≈ 99.31.
        assertEquals("Ksh. 720.0", text(activity, R.id.priceTotalTextView));
        assertEquals("Ksh. 99.31", text(activity, R.id.vatTitlePrice));
        assertEquals(1, app().getCurrentOrder().getOrderItems().size());

        remove(activity, "Burger");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // With no items left, only the fee remains in the total.
        assertEquals("Ksh. 20.0", text(activity, R.id.priceTotalTextView));
    }

    @Test
    public void checkoutWithAnEmptyBasketIsRefused() {
        ViewOrder activity = openBasket();
        activity.findViewById(R.id.basket_button).performClick();

        assertTrue(dialogTexts().contains("Please select items for your order."));
        assertNull(nextScreen(activity));
    }

    @Test
    public void totalsAreWorkedOutWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // The German locale writes decimals with a comma. The shown text must still use a dot, and
        // the stored VAT and subtotal must come out as the same numbers. The finally block
        // restores the default locale so later tests do not run under it.
        try {
            ViewOrder activity = openBasket(orderItem("Burger", 2, 700), orderItem("Soda", 1, 80));
            assertEquals("Ksh. 110.34", text(activity, R.id.vatTitlePrice));
            assertEquals(110.34, app().getCurrentOrder().getVat(), 0.001);
            assertEquals(689.66, app().getCurrentOrder().getSubTotal(), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }
}
