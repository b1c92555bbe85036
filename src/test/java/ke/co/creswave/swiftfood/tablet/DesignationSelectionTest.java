/*
 * Exercises the tablet's designation list. A tablet user is signed in, the public designations are
 * served, and each row's click is checked against its flags. noLogin opens MainActivity in
 * no-login mode and stores the designation's id and payment methods on the application object.
 * loginPublic opens SessionLogin. A designation with neither flag shows a Not Yet Supported
 * dialog. Payment methods arrive as a string such as "[2,4]" that the app turns into an int array.
 */
package ke.co.creswave.swiftfood.tablet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.SessionLogin;

public class DesignationSelectionTest extends AppTestCase {

    /**
     * Three designations, one per outcome: 11 is noLogin, 12 is loginPublic and 13 is neither. The
     * rows keep this order, and the tests pick them by position 0, 1 and 2.
     */
    private static final String DESIGNATIONS = "["
            + "{\"id\":11,\"description\":\"Walk-in\",\"designationDetails\":\"Order without an account\","
            + "\"noLogin\":true,\"loginPublic\":false,\"paymentMethods\":\"[2,4]\",\"displayInPublic\":true,\"active\":true},"
            + "{\"id\":12,\"description\":\"Members\",\"designationDetails\":\"Sign in to order\","
            + "\"noLogin\":false,\"loginPublic\":true,\"paymentMethods\":\"[1,2,3,4]\",\"displayInPublic\":true,\"active\":true},"
            + "{\"id\":13,\"description\":\"Staff\",\"designationDetails\":\"Staff only\","
            + "\"noLogin\":false,\"loginPublic\":false,\"paymentMethods\":\"[1]\",\"displayInPublic\":true,\"active\":true}]";

    private DesignationSelection openWithDesignations() {
        signIn("Tablet Ordering", true);
        reply("restraurant/get/publicdesignations", 200, DESIGNATIONS);
        DesignationSelection screen = open(DesignationSelection.class);
        RecyclerView list = screen.findViewById(R.id.designations_list);
        // The list fills only after the asynchronous reply, so this waits for the adapter and all
        // three rows; reading a row earlier would give a null child.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return screen;
    }

    /**
     * Reads the row view at that child index; the index matches the list position here because
     * every row is attached, as the awaits check.
     */
    private static View row(DesignationSelection screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.designations_list)).getChildAt(position);
    }

    @Test
    public void publicDesignationsAreListedWithNameAndDetailsUsingTheTabletToken() {
        DesignationSelection screen = openWithDesignations();

        assertEquals("Bearer token-1", request("restraurant/get/publicdesignations").getHeader("Authorization"));
        assertTrue(texts(row(screen, 0)).containsAll(java.util.Arrays.asList("Walk-in", "Order without an account")));
        assertTrue(texts(row(screen, 1)).containsAll(java.util.Arrays.asList("Members", "Sign in to order")));
    }

    @Test
    public void noLoginDesignationOpensMainActivityInNoLoginModeWithItsPaymentMethodsAndPrices() {
        DesignationSelection screen = openWithDesignations();
        row(screen, 0).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(next));
        // The noLogin choice is passed both as an intent extra and as application state, and both
        // are checked.
        assertTrue(next.getBooleanExtra("noLogin", false));
        assertTrue(app().isNoLogin());
        assertEquals(11, app().getDesignationId());
        assertArrayEquals(new int[]{2, 4}, app().getPaymentMethods());

        reply("menu/get/activemenucategories", 200, "[{\"id\":5,\"categoryName\":\"Drinks\"}]");
        reply("menu/get/getmenucategoryitemsandchargesanddesignation/", 200, "[]");
        // Opening MainActivity with the same intent carries the noLogin extra, so the drawer is
        // hidden. The item request takes category 5 from the categories reply and designation 11
        // as path segments, giving .../5/11.
        MainActivity main = open(MainActivity.class, next);
        assertEquals(View.GONE, main.findViewById(R.id.navigationView).getVisibility());
        assertEquals("/api/menu/get/getmenucategoryitemsandchargesanddesignation/5/11",
                request("menu/get/getmenucategoryitemsandchargesanddesignation/").getPath());
    }

    @Test
    public void loginPublicDesignationOpensSessionLogin() {
        DesignationSelection screen = openWithDesignations();
        row(screen, 1).performClick();

        // Choosing a loginPublic designation still stores its id, 12, but leaves no-login mode
        // off.
        assertEquals(SessionLogin.class, nextScreen(screen));
        assertFalse(app().isNoLogin());
        assertEquals(12, app().getDesignationId());
    }

    @Test
    public void otherDesignationShowsNotYetSupported() {
        DesignationSelection screen = openWithDesignations();
        row(screen, 2).performClick();
        idle();

        // A designation with neither flag only shows a dialog and starts no screen.
        assertTrue(dialogTexts().contains("Not Yet Supported"));
        assertNull(nextScreen(screen));
    }

    @Test
    public void spacedPaymentMethodsAreReadAndADesignationWithoutAnyClearsThem() {
        signIn("Tablet Ordering", true);
        // The first entry writes its methods with a space, "[2, 4]", which must still parse to 2
        // and 4. The second has no paymentMethods key at all.
        reply("restraurant/get/publicdesignations", 200, "["
                + "{\"id\":21,\"description\":\"Walk-in\",\"noLogin\":true,\"paymentMethods\":\"[2, 4]\"},"
                + "{\"id\":22,\"description\":\"Free\",\"noLogin\":true}]");
        DesignationSelection screen = open(DesignationSelection.class);
        await(() -> ((RecyclerView) screen.findViewById(R.id.designations_list)).getChildCount() == 2);

        row(screen, 0).performClick();
        assertArrayEquals(new int[]{2, 4}, app().getPaymentMethods());
        // Clicking the entry without methods after one with methods must reset the stored methods
        // to null rather than keep 2 and 4.
        row(screen, 1).performClick();
        assertNull(app().getPaymentMethods());
    }
}
