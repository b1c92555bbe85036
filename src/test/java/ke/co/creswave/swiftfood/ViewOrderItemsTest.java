/*
 * Checks the screen that lists one order's items. A canned answer for order 101 is set up, the
 * screen is opened with that id, and the texts of each bound row are compared in order. A second
 * test opens the screen with no id and expects the empty view when the answer is an empty list.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.ViewOrderItems;

public class ViewOrderItemsTest extends AppTestCase {
    /**
     * One order with two items: the first has two chosen options and the second has none, so both
     * row shapes get checked. The first row's option text is expected as one "mainOptionName -
     * itemName" pair per option.
     */
    private static final String ITEMS = "[{\"userOrder\":{\"id\":101,\"dateAdded\":1714557600000,\"totalForOrder\":500.0},"
            + "\"fullOrderItems\":["
            + "{\"orderItem\":{\"totalPrice\":400.0,\"quantity\":2},"
            + "\"categoryItem\":{\"itemName\":\"Burger\",\"itemDescription\":\"Beef burger\"},"
            + "\"orderItemOptions\":[{\"id\":1},{\"id\":2}],"
            + "\"categoryMenuOptionItems\":[{\"mainOptionName\":\"Size\",\"itemName\":\"Large\"},"
            + "{\"mainOptionName\":\"Extras\",\"itemName\":\"Cheese\"}]},"
            + "{\"orderItem\":{\"totalPrice\":100.0,\"quantity\":1},"
            + "\"categoryItem\":{\"itemName\":\"Soda\",\"itemDescription\":\"Cold\"}}]}]";

    @Test
    public void eachItemShowsQuantityPriceDescriptionAndItsOptions() {
        ValidToken tablet = signIn("Tablet Ordering", true);
        tablet.setSecondaryToken("customer-token");
        app().getPrefManager().storeUser(tablet, true);
        reply("appuser/get/orderitems/101", 200, ITEMS);
        Intent intent = new Intent(app(), ViewOrderItems.class).putExtra("orderId", 101L);

        ViewOrderItems screen = open(ViewOrderItems.class, intent);

        // Order items are always asked for with the device's own (primary) token.
        assertEquals("Bearer token-1", request("appuser/get/orderitems/101").getHeader("Authorization"));
        RecyclerView list = screen.findViewById(R.id.orderHistoryView);
        // The window is laid out inside the wait because rows are bound only after the answer
        // arrives and a layout pass runs. Two children means both items are bound.
        await(() -> {
            View root = screen.getWindow().getDecorView();
            layOut(root, 1080, 1920);
            return list.getChildCount() == 2;
        });
        assertEquals(Arrays.asList("Burger", "Desc Beef burger", "Size - Large\nExtras - Cheese\n", "Qty 2",
                "Total Price 400.0"), texts(list.getChildAt(0)));
        // The Soda row has no option text at all, not even an empty line.
        assertEquals(Arrays.asList("Soda", "Desc Cold", "Qty 1", "Total Price 100.0"), texts(list.getChildAt(1)));
    }

    @Test
    public void emptyAnswerForAnOrderShowsNoItems() {
        signIn("Mobile App", false);
        // With no orderId extra the screen asks for order 0, so that path gets the empty list.
        reply("appuser/get/orderitems/0", 200, "[]");
        ViewOrderItems screen = open(ViewOrderItems.class);
        request("appuser/get/orderitems/0");
        awaitAnswers();

        assertTrue(texts(screen.findViewById(R.id.empty_view)).contains("No items in this order"));
    }
}
