/*
 * Checks where MainActivity's drawer and bottom bar lead for a plain customer, a staff user and a
 * tablet customer session, and what log-out leaves behind. Drawer items are fired through the
 * NavigationView's menu, and bottom-bar items by clicking their views. Both helpers let the main
 * looper idle and then read which screen was started.
 */
package ke.co.creswave.swiftfood.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.Settings;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.Account;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.OrdersManagement;
import ke.co.creswave.swiftfood.ui.Totals;
import ke.co.creswave.swiftfood.ui.VerifyPayment;
import ke.co.creswave.swiftfood.ui.ViewOrders;
import ke.co.creswave.swiftfood.ui.Wallet;

public class NavigationTest extends AppTestCase {

    private static Class<?> pickDrawerItem(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
        return nextScreen(main);
    }

    private static Class<?> tapBottomBar(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        idle();
        return nextScreen(main);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        signIn("Mobile App", false);
        MainActivity main = open(MainActivity.class);

        // Every drawer entry is checked on the same MainActivity, one after another.
        assertEquals(ViewOrders.class, pickDrawerItem(main, R.id.menu_orders_menu));
        assertEquals(Wallet.class, pickDrawerItem(main, R.id.menu_wallet));
        assertEquals(VerifyPayment.class, pickDrawerItem(main, R.id.menu_verify_payment));
        assertEquals(Totals.class, pickDrawerItem(main, R.id.menu_totals_menu));
        assertEquals(Account.class, pickDrawerItem(main, R.id.menu_account));
        assertEquals(Settings.class, pickDrawerItem(main, R.id.menu_settings));
    }

    @Test
    public void bottomBarOpensViewOrdersAndAccountForACustomer() {
        signIn("Mobile App", false);
        MainActivity main = open(MainActivity.class);

        // For a user without the staff role, the bottom bar's orders item opens ViewOrders.
        assertEquals(ViewOrders.class, tapBottomBar(main, R.id.navigation_orders));
        assertEquals(Account.class, tapBottomBar(main, R.id.navigation_account));
    }

    @Test
    public void ordersOpenOrdersManagementForStaffFromDrawerAndBottomBar() {
        // The Orders Management role, added after a comma, sends both orders entries to
        // OrdersManagement instead of ViewOrders.
        signIn("Mobile App,Orders Management", false);
        MainActivity main = open(MainActivity.class);

        assertEquals(OrdersManagement.class, pickDrawerItem(main, R.id.menu_orders_menu));
        assertEquals(OrdersManagement.class, tapBottomBar(main, R.id.navigation_orders));
    }

    @Test
    public void settingsAreRefusedWhileATabletCustomerSessionIsOn() {
        customerSession();
        MainActivity main = open(MainActivity.class);

        assertNull(pickDrawerItem(main, R.id.menu_settings));
        assertTrue(dialogTexts().contains("You don't have rights to access this"));
    }

    @Test
    public void shareStartsAChooserWithTheShareText() {
        signIn("Mobile App", false);
        MainActivity main = open(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Swift Food App"));
    }

    @Test
    public void logOutClearsEverythingAndOpensLogin() {
        signIn("Mobile App", false);
        // The images setting is set to false first and reads true after log-out, so log-out resets
        // stored preferences as well as the user.
        app().getPrefManager().storeImagesSetting(false);
        MainActivity main = open(MainActivity.class);

        assertEquals(Login.class, pickDrawerItem(main, R.id.nav_logout));
        assertNull(app().getPrefManager().getUser());
        assertTrue(app().getPrefManager().getImagesSetting());
        // MainActivity must be finishing once Login has been started.
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutOnATabletDropsOnlyTheCustomerSessionAndOpensDesignationSelection() {
        customerSession();
        MainActivity main = open(MainActivity.class);

        // On a tablet, log-out ends only the customer session. The device stays signed in with
        // token-1 and the tablet flag, the secondary token and names are emptied, and
        // DesignationSelection opens rather than Login.
        assertEquals(DesignationSelection.class, pickDrawerItem(main, R.id.nav_logout));
        ValidToken stored = app().getPrefManager().getUser();
        assertEquals("token-1", stored.getToken());
        assertTrue(stored.isTabletUser());
        // TextUtils.isEmpty accepts both null and an empty string, so either way of dropping the
        // value passes.
        assertTrue(TextUtils.isEmpty(stored.getSecondaryToken()));
        assertTrue(TextUtils.isEmpty(stored.getSecondaryNames()));
    }
}
