package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.utils.Utilities;

/** Browsing the menu on MainActivity: tabs, item rows, taps and the basket bar. */
public class MenuTest extends AppTestCase {

    private static final String ITEMS = "menu/get/getmenucategoryitemsandchargesanddesignation/";

    private static String item(long id, String name, String description, double charges, boolean available) {
        return "{\"categoryItem\":{\"id\":" + id + ",\"categoryId\":1,\"kitchenId\":1,\"itemName\":\"" + name
                + "\",\"itemDescription\":\"" + description + "\",\"available\":" + available
                + "},\"categoryItemCharge\":{\"id\":" + (id + 100) + ",\"charges\":" + charges + "}}";
    }

    /** On a phone FirebaseInitProvider starts the default FirebaseApp with the process. */
    @Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ke.co.creswave.swiftfood.firebaseinitprovider");
    }

    private MainActivity openMenu() {
        reply("menu/get/activemenucategories", 200,
                "[{\"id\":1,\"categoryName\":\"Mains\"},{\"id\":2,\"categoryName\":\"Drinks\"}]");
        reply(ITEMS + "1/", 200, "[" + item(11, "Burger", "Beef burger", 450, true) + ","
                + item(12, "Fries", "Potato chips", 150, false) + "]");
        reply(ITEMS + "2/", 200, "[" + item(21, "Soda", "Cold soda", 80, true) + "]");
        reply("appuser/update/firebasetoken", 200, "{\"message\":\"ok\",\"responseCode\":200}");
        MainActivity activity = open(MainActivity.class);
        await(() -> texts(activity.findViewById(R.id.view_pager)).contains("Burger"));
        return activity;
    }

    /** Clicks the list row that shows the given text. */
    private static void clickRow(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuShowsOneTabPerCategoryWithItsItemsForTheChosenDesignation() {
        signIn("Mobile App", false);
        app().setDesignationId(5);
        MainActivity activity = openMenu();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mains", tabs.getTabAt(0).getText().toString());
        assertEquals("Drinks", tabs.getTabAt(1).getText().toString());
        assertTrue(sent(ITEMS + "1/5"));
        List<String> shown = texts(activity.findViewById(R.id.view_pager));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Burger", "Beef burger", "Ksh. 450.0", "Fries", "Out of stock")));
        assertEquals("Bearer token-1", request(ITEMS + "1/5").getHeader("Authorization"));
    }

    @Test
    public void tappingAnOutOfStockItemWarnsAndAnAvailableOneOpensAddToCart() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        View pager = activity.findViewById(R.id.view_pager);

        clickRow(pager, "Fries");
        assertTrue(dialogTexts().contains("Item Out Of Stock"));

        clickRow(pager, "Burger");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddToCart.class, classOf(next));
        assertEquals("Burger", Utilities.convertJsonToCategoryItemAndCharge(next.getStringExtra("Item"))
                .getCategoryItem().getItemName());
    }

    @Test
    public void basketBarShowsSummedQuantityAndTotalAndOpensViewOrder() {
        signIn("Mobile App", false);
        app().getCurrentOrder().setOrderItems(new ArrayList<>(java.util.Arrays.asList(
                orderItem(3, 1350), orderItem(1, 80))));
        MainActivity activity = openMenu();

        View basket = activity.findViewById(R.id.basket_button);
        assertEquals(View.VISIBLE, basket.getVisibility());
        assertTrue(texts(basket).containsAll(java.util.Arrays.asList("4 Items", "Ksh. 1430.0")));
        basket.performClick();
        assertEquals(ViewOrder.class, nextScreen(activity));
    }

    @Test
    public void basketBarIsHiddenWhileTheOrderIsEmpty() {
        signIn("Mobile App", false);
        app().getCurrentOrder().setOrderItems(new ArrayList<>());
        MainActivity activity = openMenu();

        assertEquals(View.GONE, activity.findViewById(R.id.basket_button).getVisibility());
    }

    private static OrderItem orderItem(int quantity, double totalPrice) {
        OrderItem item = new OrderItem();
        item.setQuantity(quantity);
        item.setTotalPrice(totalPrice);
        return item;
    }
}
