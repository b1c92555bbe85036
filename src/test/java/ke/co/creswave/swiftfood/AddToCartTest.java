/*
 * Each test signs in, empties the current order, scripts the options answer and opens AddToCart
 * with the item as JSON. It then ticks option rows and presses quantity buttons, and checks the
 * shown total and what lands in the application's current order. The item costs 300. The main menu
 * has a required Size group (Regular +0, Large +50, exactly one) and an optional Extras group
 * (Cheese +30, Egg +20, up to three). Totals follow (300 + ticked charges) × quantity, and
 * quantity starts at 1. Button clicks go through a helper that idles the main looper, so the
 * screen's handlers have run before the next check.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.AddToCart;

/** AddToCart: option groups, single picks, quantity and total, and adding to the current order. */
public class AddToCartTest extends AppTestCase {

    /**
     * This is the item handed to the screen in the Item extra; its charge of 300.0 is where every
     * expected total below starts.
     */
    private static final String BURGER = "{\"categoryItem\":{\"id\":11,\"categoryId\":1,\"kitchenId\":2,"
            + "\"itemName\":\"Burger\",\"itemDescription\":\"Beef burger\",\"available\":true},"
            + "\"categoryItemCharge\":{\"id\":111,\"charges\":300.0}}";

    /**
     * Builds one option row as the options answer lists it: the id that ends up in the order, the
     * name the row shows and the charge added when the row is ticked.
     */
    private static String option(long id, String name, double charges) {
        return "{\"categoryMenuOptionItem\":{\"id\":" + id + ",\"itemName\":\"" + name
                + "\"},\"categoryMenuOptionItemCharge\":{\"charges\":" + charges + "}}";
    }

    private AddToCart openBurger() {
        signIn("Mobile App", false);
        // The list is emptied so that the later size checks count only what this test adds.
        app().getCurrentOrder().setOrderItems(new ArrayList<>());
        reply("restraurant/get/getoptionsandcharges/", 200, "["
                + "{\"categoryMenuOptions\":{\"id\":7,\"optionDisplayTitle\":\"Size\",\"optionRequired\":true,"
                + "\"optionMinumumSelection\":1,\"optionMaximumSelection\":1},\"categoryMenuOptionItemAndCharge\":["
                + option(71, "Regular", 0) + "," + option(72, "Large", 50) + "]},"
                + "{\"categoryMenuOptions\":{\"id\":8,\"optionDisplayTitle\":\"Extras\",\"optionRequired\":false,"
                + "\"optionMinumumSelection\":0,\"optionMaximumSelection\":3},\"categoryMenuOptionItemAndCharge\":["
                + option(81, "Cheese", 30) + "," + option(82, "Egg", 20) + "]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToCart.class).putExtra("Item", BURGER);
        AddToCart activity = open(AddToCart.class, intent);
        // Egg is the last option in the answer, so once it shows, the list has rows for the whole
        // menu.
        await(() -> texts(activity.findViewById(R.id.option_items_lst)).contains("Egg"));
        return activity;
    }

    /** The check box on the option row that shows the given name. */
    private static CheckBox box(AddToCart activity, String option) {
        // find returns the TextView showing the name. Climbing parents until the parent is the
        // RecyclerView leaves view on the row itself, and the row's check box is then looked up. A
        // name that is not on screen gives null, and the loop then throws.
        View view = find(activity.findViewById(R.id.option_items_lst), option);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.option_select);
    }

    private static void click(AddToCart activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(AddToCart activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the confirm button of the SweetAlert dialog shown last, then idles so that its
     * handler has run.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    @Test
    public void pickedItemGoesIntoTheCurrentOrderAndTheScreenClosesAfterConfirmation() {
        AddToCart activity = openBurger();
        List<String> shown = texts(activity.findViewById(R.id.option_items_lst));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Size",
                "Required: Yes\nSelect a Minimum of 1 and a Maximum of 1", "Regular", "+0.0", "Large", "+50.0",
                "Extras", "Required: No\nSelect a Minimum of 0 and a Maximum of 3")));

        box(activity, "Large").performClick();
        click(activity, R.id.add_quantity);
        // With Large ticked and quantity raised from 1 to 2, the total is (300 + 50) × 2 = 700.
        assertEquals("Total : Ksh.700.0", text(activity, R.id.totalPriceView));
        click(activity, R.id.add_to_cart);
        assertTrue(dialogTexts().contains("Burger added to cart"));
        // The screen stays open while the added-to-cart dialog shows, and it finishes only once
        // that dialog is confirmed.
        assertFalse(activity.isFinishing());
        confirmDialog();

        assertTrue(activity.isFinishing());
        List<OrderItem> items = app().getCurrentOrder().getOrderItems();
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).getQuantity());
        assertEquals(700.0, items.get(0).getTotalPrice(), 0.001);
        // The stored option has Large's id 72, so the ticked row is recorded, not the group's
        // first row.
        assertEquals(72, items.get(0).getFullCategoryMenuOptions().get(0).getCategoryMenuOptionItemAndCharge()
                .getCategoryMenuOptionItem().getId());
    }

    @Test
    public void tickedOptionsAreInTheTotalAtQuantityOneAndAResumeKeepsIt() {
        AddToCart activity = openBurger();
        box(activity, "Large").performClick();
        box(activity, "Cheese").performClick();
        box(activity, "Egg").performClick();
        // 300 + 50 + 30 + 20 = 400; unticking Egg then takes its 20 off, giving 380.
        assertEquals("Total : Ksh.400.0", text(activity, R.id.totalPriceView));
        box(activity, "Egg").performClick();
        assertEquals("Total : Ksh.380.0", text(activity, R.id.totalPriceView));

        // The total has to come through a pause and resume unchanged, and the same 380 goes into
        // the order.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
        assertEquals("Total : Ksh.380.0", text(activity, R.id.totalPriceView));
        click(activity, R.id.add_to_cart);
        assertEquals(380.0, app().getCurrentOrder().getOrderItems().get(0).getTotalPrice(), 0.001);
    }

    @Test
    public void addingWithoutTheRequiredGroupWarnsAndAddsNothing() {
        AddToCart activity = openBurger();
        box(activity, "Cheese").performClick();
        // Only the optional Cheese is ticked, so the required Size group is empty; the warning
        // shows and the order stays empty.
        click(activity, R.id.add_to_cart);

        assertTrue(dialogTexts().contains("Please size"));
        assertTrue(app().getCurrentOrder().getOrderItems().isEmpty());
    }

    @Test
    public void groupWithAMaximumOfOneKeepsTheFirstPickOnly() {
        AddToCart activity = openBurger();
        box(activity, "Regular").performClick();
        // Size allows one pick, so the second tap is refused instead of replacing Regular, and the
        // order holds a single option.
        box(activity, "Large").performClick();

        assertTrue(box(activity, "Regular").isChecked());
        assertFalse(box(activity, "Large").isChecked());
        click(activity, R.id.add_to_cart);
        assertTrue(dialogTexts().contains("Burger added to cart"));
        assertEquals(1, app().getCurrentOrder().getOrderItems().get(0).getFullCategoryMenuOptions().size());
    }

    @Test
    public void quantityDoesNotDropBelowZero() {
        AddToCart activity = openBurger();
        // Quantity starts at 1: the first tap takes it to 0, the second leaves it there, and a
        // quantity of 0 gives a total of 0.
        click(activity, R.id.remove_quantity);
        click(activity, R.id.remove_quantity);

        assertEquals("0", text(activity, R.id.quantity));
        assertEquals("Total : Ksh.0.0", text(activity, R.id.totalPriceView));
    }

    @Test
    public void aGroupTakesNoMorePicksThanItsMaximumAndStaysChosenWhileOneRemains() {
        signIn("Mobile App", false);
        app().getCurrentOrder().setOrderItems(new ArrayList<>());
        // This menu has a single required group of three sides, with a maximum of 2 and no minimum
        // in the answer.
        reply("restraurant/get/getoptionsandcharges/", 200, "[{\"categoryMenuOptions\":{\"id\":9,"
                + "\"optionDisplayTitle\":\"Choose sides\",\"optionRequired\":true,\"optionMaximumSelection\":2},"
                + "\"categoryMenuOptionItemAndCharge\":[" + option(91, "Chips", 10) + "," + option(92, "Salad", 20)
                + "," + option(93, "Rice", 40) + "]}]");
        AddToCart activity = open(AddToCart.class,
                new Intent(RuntimeEnvironment.getApplication(), AddToCart.class).putExtra("Item", BURGER));
        await(() -> texts(activity.findViewById(R.id.option_items_lst)).contains("Rice"));
        box(activity, "Chips").performClick();
        box(activity, "Salad").performClick();
        // Chips and Salad fill the maximum, so Rice stays unticked and the total is 300 + 10 + 20
        // = 330.
        box(activity, "Rice").performClick();

        assertFalse(box(activity, "Rice").isChecked());
        assertEquals("Total : Ksh.330.0", text(activity, R.id.totalPriceView));
        // Unticking Chips leaves Salad ticked, which still satisfies the required group, so adding
        // succeeds.
        box(activity, "Chips").performClick();
        click(activity, R.id.add_to_cart);
        assertTrue(dialogTexts().contains("Burger added to cart"));
    }
}
