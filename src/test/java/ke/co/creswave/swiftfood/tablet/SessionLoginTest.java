/*
 * Tests the customer sign-in on a tablet that is already signed in with its own token. The
 * customer's login reply is stored beside the tablet user as secondary fields: token-1 and the
 * tablet flag stay, while the customer's token, normalised number, names and rights are added.
 * MainActivity then shows the customer in the drawer header and sends the customer's token. A
 * customer without Mobile App rights is refused, and no secondary token is stored.
 */
package ke.co.creswave.swiftfood.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ke.co.creswave.swiftfood.AppTestCase;
import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.SessionLogin;

public class SessionLoginTest extends AppTestCase {

    /**
     * Signs in the tablet first so that a primary user exists, then logs in a customer. The number
     * 0722000111 is typed and is expected back normalised as 254722000111.
     */
    private SessionLogin customerLogsIn(String rights) {
        signIn("Tablet Ordering", true);
        reply("login", 200, "{\"token\":\"customer-7\",\"rights\":\"" + rights + "\",\"names\":\"John Kamau\","
                + "\"firstName\":\"John\",\"lastName\":\"Kamau\"}");
        SessionLogin screen = open(SessionLogin.class);
        ((EditText) screen.findViewById(R.id.input_mobilenumber)).setText("0722000111");
        ((EditText) screen.findViewById(R.id.input_password)).setText("pw");
        screen.findViewById(R.id.activate_button).performClick();
        return screen;
    }

    @Test
    public void customerIsStoredAsSecondaryUserAndMainActivityUsesTheirNamesAndToken() {
        SessionLogin screen = customerLogsIn("Mobile App");
        // Waits on the secondary token in particular, since the primary user is already stored
        // before the click.
        await(() -> app().getPrefManager().getUser().getSecondaryToken() != null);

        ValidToken stored = app().getPrefManager().getUser();
        assertEquals("token-1", stored.getToken());
        assertTrue(stored.isTabletUser());
        assertEquals("customer-7", stored.getSecondaryToken());
        assertEquals("254722000111", stored.getSecondaryUserName());
        assertEquals("John Kamau", stored.getSecondaryNames());
        assertEquals("Mobile App", stored.getSecondaryRights());
        assertEquals(MainActivity.class, nextScreen(screen));

        reply("menu/get/activemenucategories", 200, "[{\"id\":5,\"categoryName\":\"Drinks\"}]");
        reply("menu/get/getmenucategoryitemsandchargesanddesignation/", 200, "[]");
        MainActivity main = open(MainActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer header shows the secondary names and number, not those of the tablet user.
        assertEquals("John Kamau", ((TextView) drawer.getHeaderView(0).findViewById(R.id.namesView)).getText().toString());
        assertEquals("254722000111", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userNameView)).getText().toString());
        // Menu item requests now go out with the customer's token rather than the tablet's
        // token-1.
        assertEquals("Bearer customer-7",
                request("menu/get/getmenucategoryitemsandchargesanddesignation/").getHeader("Authorization"));
    }

    @Test
    public void customerWithoutMobileRightsGetsTheMessageAndNoSession() {
        SessionLogin screen = customerLogsIn("Orders Management");

        await(() -> "You don't have rights to the app".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the tablet user is still stored, but with no secondary token, and no
        // screen is started.
        assertNull(app().getPrefManager().getUser().getSecondaryToken());
        assertNull(nextScreen(screen));
    }
}
