/*
 * Checks the settings screen's version line and its images switch, and that the stored images
 * setting decides whether menu rows show item images. The switch stores a change only when a touch
 * precedes it: a plain setChecked leaves the preference as it was. A touch followed by a click
 * turns the setting off, and a reopened screen shows it off.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Calendar;

public class SettingsTest extends AppTestCase {

    private static SwitchCompat imagesSwitch(Settings screen) {
        return screen.findViewById(R.id.settings_row_switch);
    }

    /** The first row of the first menu tab, once it is shown. */
    private static View firstMenuRow(MainActivity screen) {
        // A one-element array lets the lambda hand the found list back out. The window is laid out
        // at 1080 by 1920 on each poll so the RecyclerView binds its rows.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            View root = screen.getWindow().getDecorView();
            layOut(root, 1080, 1920);
            list[0] = screen.findViewById(R.id.categoryItemsView);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0].getChildAt(0);
    }

    private static MainActivity openMenu() {
        signIn("Mobile App", false);
        // One category, Burgers, with one available item at 350 gives the first tab exactly one
        // row to inspect.
        reply("menu/get/activemenucategories", 200, "[{\"id\":1,\"categoryName\":\"Burgers\"}]");
        reply("menu/get/getmenucategoryitemsandchargesanddesignation/1/", 200,
                "[{\"categoryItem\":{\"id\":11,\"categoryId\":1,\"itemName\":\"Burger\",\"itemDescription\":\"Beef\","
                        + "\"available\":true},\"categoryItemCharge\":{\"id\":5,\"charges\":350.0}}]");
        return open(MainActivity.class);
    }

    @Test
    public void showsTheVersionLine() {
        Settings screen = open(Settings.class);

        // The year is read from the calendar at run time, so the expected line follows the current
        // year.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(
                "Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " Swift Food: V.1.3.6"));
    }

    @Test
    public void switchingImagesOffByTouchIsStored() {
        Settings screen = open(Settings.class);
        SwitchCompat images = imagesSwitch(screen);
        assertTrue(images.isChecked());

        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1,1) comes before the click, so the switch sees a touch; that is the
        // case in which its change is stored.
        images.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        images.performClick();

        assertFalse(app().getPrefManager().getImagesSetting());
        // A freshly opened screen shows the stored value drives the switch, not just the old
        // view's state.
        assertFalse(imagesSwitch(open(Settings.class)).isChecked());
    }

    @Test
    public void switchChangedWithoutATouchIsNotStored() {
        Settings screen = open(Settings.class);

        imagesSwitch(screen).setChecked(false);

        assertTrue(app().getPrefManager().getImagesSetting());
    }

    @Test
    public void menuListShowsItemImagesWhileTheSettingIsOn() {
        app().getPrefManager().storeImagesSetting(true);

        assertEquals(View.VISIBLE, firstMenuRow(openMenu()).findViewById(R.id.foodImage).getVisibility());
    }

    @Test
    public void menuListHidesItemImagesWhileTheSettingIsOff() {
        app().getPrefManager().storeImagesSetting(false);

        assertEquals(View.GONE, firstMenuRow(openMenu()).findViewById(R.id.foodImage).getVisibility());
    }
}
