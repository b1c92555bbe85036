/*
 * Checks the idle reset of tablet sessions. Each test stores a tablet user with auto log-out on or
 * off, opens a screen and moves the main looper's clock forward. It then checks whether the
 * one-item order set up before each test has been emptied and DesignationSelection started. The
 * limit depends on the screen, and a touch restarts the count.
 */
package ke.co.creswave.swiftfood.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.ui.ChooseDeliveryStation;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.PaymentConfirmation;
import ke.co.creswave.swiftfood.ui.PaymentMethodSelection;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.utils.Utilities;

public class InactivityTest extends AppTestCase {

    /**
     * Item JSON used both for the basket line and as the Item extra for AddToCart.
     */
    private static final String TEA = "{\"categoryItem\":{\"id\":3,\"categoryId\":5,\"itemName\":\"Tea\",\"available\":true},"
            + "\"categoryItemCharge\":{\"id\":8,\"charges\":250.0}}";

    @Before
    public void orderWithOneItem() {
        // Two teas at 250 each, 500 in all, so an emptied order shows up as size 0.
        OrderItem item = new OrderItem();
        item.setSelectedItem(Utilities.convertJsonToCategoryItemAndCharge(TEA));
        item.setItemCost(250);
        item.setQuantity(2);
        item.setTotalPrice(500);
        app().getCurrentOrder().getOrderItems().add(item);
    }

    private static void tabletWithAutoLogOut(boolean autoLogOut) {
        ValidToken tablet = signIn("Tablet Ordering", true);
        tablet.setAutoLogOut(autoLogOut);
        app().getPrefManager().storeUser(tablet, true);
    }

    private static void passSeconds(int seconds) {
        // Runs everything posted to the main looper that falls due within the given time, so
        // delayed timeouts fire without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touch(Activity screen) {
        // A single ACTION_DOWN at (10, 10) with zero times and no meta state, sent through the
        // activity the way a user touch would be.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * After a touch, nothing happens one second before the limit; at the limit the order is emptied
     * and DesignationSelection opens.
     */
    private static void assertResetAfter(Activity screen, int seconds) {
        // The touch marks the start of the wait, so the count runs from here rather than from
        // opening.
        touch(screen);
        passSeconds(seconds - 1);
        assertNull(nextScreen(screen));
        assertEquals(1, app().getCurrentOrder().getOrderItems().size());
        passSeconds(1);
        assertEquals(DesignationSelection.class, nextScreen(screen));
        assertTrue(app().getCurrentOrder().getOrderItems().isEmpty());
    }

    @Test
    public void twoIdleMinutesOnMainActivityEmptyTheOrderAndOpenDesignationSelection() {
        tabletWithAutoLogOut(true);
        assertResetAfter(open(MainActivity.class), 120);
    }

    @Test
    public void aTouchRestartsTheWait() {
        tabletWithAutoLogOut(true);
        MainActivity main = open(MainActivity.class);
        // 90 s idle, then a touch, then 90 s more: that is 180 s since opening but only 90 since
        // the touch, under the 120 s limit. Another 30 s reaches 120 s since the touch.
        passSeconds(90);
        touch(main);
        passSeconds(90);
        assertNull(nextScreen(main));
        passSeconds(30);
        assertEquals(DesignationSelection.class, nextScreen(main));
    }

    @Test
    public void withoutAutoLogOutNothingHappens() {
        tabletWithAutoLogOut(false);
        MainActivity main = open(MainActivity.class);
        // Ten minutes, five times the shortest limit, pass with auto log-out off.
        passSeconds(600);
        assertNull(nextScreen(main));
        assertEquals(1, app().getCurrentOrder().getOrderItems().size());
    }

    @Test
    public void aPausedScreenDoesNotReset() {
        tabletWithAutoLogOut(true);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // While paused, the screen must not reset even after 600 s.
        controller.pause();
        passSeconds(600);
        assertNull(nextScreen(controller.get()));
    }

    @Test
    public void twoIdleMinutesOnAddToCartReset() {
        tabletWithAutoLogOut(true);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddToCart.class);
        intent.putExtra("Item", TEA);
        assertResetAfter(open(AddToCart.class, intent), 120);
    }

    @Test
    public void twoIdleMinutesOnViewOrderReset() {
        tabletWithAutoLogOut(true);
        assertResetAfter(open(ViewOrder.class), 120);
    }

    @Test
    public void twoIdleMinutesOnChooseDeliveryStationReset() {
        tabletWithAutoLogOut(true);
        assertResetAfter(open(ChooseDeliveryStation.class), 120);
    }

    @Test
    public void fourIdleMinutesOnPaymentMethodSelectionReset() {
        tabletWithAutoLogOut(true);
        assertResetAfter(open(PaymentMethodSelection.class), 240);
    }

    @Test
    public void sixIdleMinutesOnPaymentConfirmationReset() {
        tabletWithAutoLogOut(true);
        // A paybill payment response is put on the app before PaymentConfirmation opens. That
        // screen's limit, 360 s, is the longest here.
        ApiResponse placed = new ApiResponse("Pay now", 200);
        placed.setPaymentType("CustomerPayBillOnline");
        placed.setPaymentNumber("522533");
        placed.setPaymentAccount("A-17");
        placed.setPhoneNumber("254722000111");
        app().setPaymentMethodResponse(placed);
        assertResetAfter(open(PaymentConfirmation.class), 360);
    }
}
