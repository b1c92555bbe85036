/*
 * Checks what the app does when a request made with the current session gets HTTP 401. For a plain
 * mobile user, the stored user is cleared, a toast asks for a new login and Login opens. For a
 * customer signed in on a tablet, only the customer's secondary token is dropped and the tablet's
 * own token stays, so DesignationSelection opens and its call goes out with that token. Each test
 * queues the 401 reply before opening the screen, because opening the screen is what makes the
 * call.
 */
package ke.co.creswave.swiftfood.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.Account;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.ViewOrders;

public class SessionEndTest extends AppTestCase {

    /**
     * Waits for the screen to finish, then expects DesignationSelection to come next with the
     * tablet credentials still stored: token-1, the tablet flag, and an empty or null secondary
     * token.
     */
    private static void assertCustomerSessionDropped(Activity screen) {
        await(() -> screen.isFinishing());
        assertEquals(DesignationSelection.class, nextScreen(screen));
        ValidToken stored = app().getPrefManager().getUser();
        assertEquals("token-1", stored.getToken());
        assertTrue(stored.isTabletUser());
        assertTrue(TextUtils.isEmpty(stored.getSecondaryToken()));
    }

    /**
     * The signed-out case: the screen finishes toward Login and the stored user is null, not just
     * emptied of its tokens.
     */
    private static void assertSignedOut(Activity screen) {
        await(() -> screen.isFinishing());
        assertEquals(Login.class, nextScreen(screen));
        assertNull(app().getPrefManager().getUser());
    }

    @Test
    public void a401OnTheMenuCategoriesSignsAMobileUserOutToLogin() {
        signIn("Mobile App", false);
        reply("menu/get/activemenucategories", 401, "{}");
        MainActivity main = open(MainActivity.class);

        assertSignedOut(main);
        assertEquals("Please Login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a401OnTheCustomersMenuItemsDropsTheCustomerSessionThenDesignationSelectionUsesTheTabletToken() {
        customerSession();
        reply("menu/get/activemenucategories", 200, "[{\"id\":5,\"categoryName\":\"Drinks\"}]");
        reply("menu/get/getmenucategoryitemsandchargesanddesignation/", 401, "{}");
        MainActivity main = open(MainActivity.class);

        assertCustomerSessionDropped(main);
        reply("restraurant/get/publicdesignations", 200, "[]");
        open(DesignationSelection.class);
        // Opening DesignationSelection after the drop must leave the secondary token null, and its
        // own request must carry the tablet's token-1 rather than the customer's.
        assertNull(app().getPrefManager().getUser().getSecondaryToken());
        assertEquals("Bearer token-1", request("restraurant/get/publicdesignations").getHeader("Authorization"));
    }

    @Test
    public void a401OnTheRecentOrdersSignsAMobileUserOutToLogin() {
        signIn("Mobile App", false);
        reply("appuser/get/getrecentorders", 401, "{}");
        assertSignedOut(open(ViewOrders.class));
    }

    @Test
    public void a401OnTheCustomersProfileDropsTheCustomerSession() {
        customerSession();
        reply("appuser/get/user", 401, "{}");
        Account account = open(Account.class);

        // The profile request is made with the customer's token, so the 401 applies to the
        // secondary session and only that session is dropped.
        assertEquals("Bearer customer-7", request("appuser/get/user").getHeader("Authorization"));
        assertCustomerSessionDropped(account);
    }
}
