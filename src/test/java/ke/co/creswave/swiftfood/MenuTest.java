/*
 * Robolectric tests of MainActivity's menu that check its tabs, item rows, basket bar, search,
 * search suggestions and staff availability toggles. Most tests sign in, set backend answers with
 * reply, open the activity and wait until an expected text shows. They then check views, dialogs,
 * started activities and the requests sent. openMenu builds a fixed menu: Mains holds an available
 * Burger and an out-of-stock Fries, and Drinks holds a Soda. The search and availability helpers
 * build on that menu, so their item ids, such as 12 for Fries, match it.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.adapters.CategoryItemAdapter;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.utils.Utilities;

/**
 * The menu on MainActivity: tabs, item rows, taps and the basket bar; search and its suggestions;
 * staff setting an item's availability.
 */
public class MenuTest extends AppTestCase {

    /**
     * The category id and then the designation id follow this prefix, so category 1 for
     * designation 5 is requested as ITEMS + "1/5".
     */
    private static final String ITEMS = "menu/get/getmenucategoryitemsandchargesanddesignation/";

    /**
     * Builds one item-and-charge JSON entry. The charge id is the item id plus 100, so item 11
     * gets charge 111, and categoryId and kitchenId are always 1. The name and description go in
     * unescaped, so they must not contain quotes or backslashes.
     */
    private static String item(long id, String name, String description, double charges, boolean available) {
        return "{\"categoryItem\":{\"id\":" + id + ",\"categoryId\":1,\"kitchenId\":1,\"itemName\":\"" + name
                + "\",\"itemDescription\":\"" + description + "\",\"available\":" + available
                + "},\"categoryItemCharge\":{\"id\":" + (id + 100) + ",\"charges\":" + charges + "}}";
    }

    private MainActivity openMenu() {
        reply("menu/get/activemenucategories", 200,
                "[{\"id\":1,\"categoryName\":\"Mains\"},{\"id\":2,\"categoryName\":\"Drinks\"}]");
        // Burger comes before Fries, so Fries sits at index 1 of the Mains list, which a later
        // test reads.
        reply(ITEMS + "1/", 200, "[" + item(11, "Burger", "Beef burger", 450, true) + ","
                + item(12, "Fries", "Potato chips", 150, false) + "]");
        reply(ITEMS + "2/", 200, "[" + item(21, "Soda", "Cold soda", 80, true) + "]");
        reply("appuser/update/firebasetoken", 200, "{\"message\":\"ok\",\"responseCode\":200}");
        MainActivity activity = open(MainActivity.class);
        // Waiting for Burger makes sure the first tab's list has loaded before any test looks at
        // rows.
        await(() -> texts(activity.findViewById(R.id.view_pager)).contains("Burger"));
        return activity;
    }

    /** The list row that shows the given text. */
    private static View row(View root, String text) {
        // The text must sit inside a RecyclerView row. Otherwise the climb reaches a parent that
        // is not a View and the cast fails.
        View view = find(root, text);
        // The loop stops at the child whose parent is the RecyclerView, so the whole row is
        // returned rather than the inner text view.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void clickRow(View root, String text) {
        // idle runs what the click posted, such as a dialog or an activity start, before the test
        // checks for it.
        row(root, text).performClick();
        idle();
    }

    private static void clickInDialog(String text) {
        // Searches only the newest dialog, so it clicks the Yes or No of the dialog just opened.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    @Test
    public void menuShowsOneTabPerCategoryWithItsItemsForTheChosenDesignation() {
        signIn("Mobile App", false);
        // With designation 5 set, the category request must end in /5, which the next checks
        // confirm.
        app().setDesignationId(5);
        MainActivity activity = openMenu();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mains", tabs.getTabAt(0).getText().toString());
        assertEquals("Drinks", tabs.getTabAt(1).getText().toString());
        assertTrue(sent(ITEMS + "1/5"));
        List<String> shown = texts(activity.findViewById(R.id.view_pager));
        // Prices are shown from a double, so 450 reads "Ksh. 450.0". Fries is unavailable and
        // shows "Out of stock".
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Burger", "Beef burger", "Ksh. 450.0", "Fries", "Out of stock")));
        assertEquals("Bearer token-1", request(ITEMS + "1/5").getHeader("Authorization"));
    }

    @Test
    public void tappingAnOutOfStockItemWarnsAndAnAvailableOneOpensAddToCart() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        View pager = activity.findViewById(R.id.view_pager);

        // Fries is unavailable, so tapping it warns in a dialog instead of opening AddToCart.
        clickRow(pager, "Fries");
        assertTrue(dialogTexts().contains("Item Out Of Stock"));

        clickRow(pager, "Burger");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddToCart.class, classOf(next));
        // The item travels as JSON in the "Item" extra, and decoding it back must give the tapped
        // item.
        assertEquals("Burger", Utilities.convertJsonToCategoryItemAndCharge(next.getStringExtra("Item"))
                .getCategoryItem().getItemName());
    }

    @Test
    public void basketBarShowsSummedQuantityAndTotalAndOpensViewOrder() {
        signIn("Mobile App", false);
        // Worked example: quantities 3 + 1 give "4 Items" and totals 1350 + 80 give "Ksh. 1430.0".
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

    private static final String SEARCH = "menu/get/searchcategoryitemsbysearchterms/";

    private static MenuItem searchItem(MainActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // Expanding the action view shows the SearchView so that a query can be typed.
        item.expandActionView();
        idle();
        return item;
    }

    private static void type(MenuItem searchItem, String query) {
        ((SearchView) searchItem.getActionView()).setQuery(query, false);
        idle();
    }

    private static boolean tabsShown(MainActivity activity) {
        return activity.findViewById(R.id.tabs).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.view_pager).getVisibility() == View.VISIBLE;
    }

    private MenuItem searchShowingBurgerAndBun(MainActivity activity) {
        reply(SEARCH, 200, "[" + item(11, "Burger", "Beef burger", 450, true) + ","
                + item(13, "Bun", "Sweet bun", 50, true) + "]");
        MenuItem search = searchItem(activity);
        type(search, "bu");
        TextView found = activity.findViewById(R.id.resultsFoundView);
        // The result count view becomes visible only once the answer has arrived, so waiting on it
        // avoids racing the request.
        await(() -> found.getVisibility() == View.VISIBLE);
        return search;
    }

    @Test
    public void searchOfTwoCharactersListsTheMatchesAndHidesTheTabs() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        searchShowingBurgerAndBun(activity);

        assertEquals("Bearer token-1", request(SEARCH + "bu").getHeader("Authorization"));
        // Two matches give "2 Items Found" followed by the hint on a second line.
        assertEquals("2 Items Found\nHide keyboard to view all",
                ((TextView) activity.findViewById(R.id.resultsFoundView)).getText().toString());
        assertFalse(tabsShown(activity));
        List<String> shown = texts(activity.findViewById(R.id.search_results_list));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Burger", "Bun", "Sweet bun")));
    }

    @Test
    public void singleCharacterSendsNoSearch() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        // One character is below the two that a search needs, so no request goes out and the tabs
        // stay.
        type(searchItem(activity), "b");

        assertFalse(sent(SEARCH));
        assertTrue(tabsShown(activity));
    }

    @Test
    public void clearingTheSearchBringsTheTabsBack() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        MenuItem search = searchShowingBurgerAndBun(activity);

        // An empty query empties the result list and hides the count as well as restoring the
        // tabs.
        type(search, "");
        assertTrue(tabsShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.resultsFoundView).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_results_list)).getAdapter().getItemCount());
    }

    @Test
    public void collapsingTheSearchBringsTheTabsBack() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        MenuItem search = searchShowingBurgerAndBun(activity);

        // Collapsing the search view must clear the results in the same way that clearing the text
        // does.
        search.collapseActionView();
        idle();
        assertTrue(tabsShown(activity));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_results_list)).getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutMatchShowsAnEmptyList() {
        signIn("Mobile App", false);
        MainActivity activity = openMenu();
        // An empty array stands for a search with no match.
        reply(SEARCH, 200, "[]");
        type(searchItem(activity), "zz");
        request(SEARCH + "zz");
        // The tabs hide even with no match, so the check waits for that before reading the empty
        // list.
        await(() -> !tabsShown(activity));

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_results_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.resultsFoundView).getVisibility());
    }

    private static final String AVAILABILITY = "menu/update/availability/item/";

    /**
     * The array is an out parameter that hands back the activity, because the return value is the
     * toggle.
     */
    private ToggleButton staffTogglesFries(MainActivity[] opened) {
        // The extra "Orders Management" right is what makes the availability toggle's container
        // visible, as the next check requires.
        signIn("Mobile App,Orders Management", false);
        MainActivity activity = openMenu();
        opened[0] = activity;
        ToggleButton toggle = row(activity.findViewById(R.id.view_pager), "Fries").findViewById(R.id.availabilityButton);
        assertEquals(View.VISIBLE, ((View) toggle.getParent()).getVisibility());
        toggle.performClick();
        idle();
        // Fries is out of stock, so the dialog offers to set it available.
        assertTrue(dialogTexts().contains("Set Available ?"));
        return toggle;
    }

    @Test
    public void staffConfirmingTheRowToggleSendsTheChangeAndShowsTheServerMessage() {
        reply(AVAILABILITY, 200, "{\"message\":\"Fries is now available\",\"responseCode\":200}");
        MainActivity[] opened = new MainActivity[1];
        ToggleButton toggle = staffTogglesFries(opened);
        clickInDialog("Yes");

        // Fries has id 12 and is being made available, hence the path 12/true.
        assertEquals("Bearer token-1", request(AVAILABILITY + "12/true").getHeader("Authorization"));
        await(() -> dialogTexts().contains("Fries is now available"));
        assertTrue(toggle.isChecked());
        RecyclerView list = (RecyclerView) row(opened[0].findViewById(R.id.view_pager), "Fries").getParent();
        // Index 1 is Fries in the Mains list. After confirming, the adapter's own data must say it
        // is available, and not just the toggle.
        assertTrue(((CategoryItemAdapter) list.getAdapter()).categoryItemAndCharges.get(1).getCategoryItem().isAvailable());
    }

    @Test
    public void staffDecliningTheRowToggleSendsNothingAndPutsTheToggleBack() {
        MainActivity[] opened = new MainActivity[1];
        ToggleButton toggle = staffTogglesFries(opened);
        clickInDialog("No");

        // Declining puts the toggle back to unchecked and sends no request.
        assertFalse(toggle.isChecked());
        assertFalse(sent(AVAILABILITY));
    }

    @Test
    public void failedAvailabilityChangePutsTheRowToggleBack() {
        // A 500 reply makes the change fail, so the toggle must return to unchecked after the
        // toast.
        reply(AVAILABILITY, 500, "{}");
        MainActivity[] opened = new MainActivity[1];
        ToggleButton toggle = staffTogglesFries(opened);
        clickInDialog("Yes");

        await(() -> "Check network connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(toggle.isChecked());
    }

    @Test
    public void staffChangeFromASearchResultShowsTheNewStateWhenReopened() {
        signIn("Mobile App,Orders Management", false);
        MainActivity activity = openMenu();
        // The search answer reports Fries as unavailable, matching the menu data.
        reply(SEARCH, 200, "[" + item(12, "Fries", "Potato chips", 150, false) + "]");
        reply(AVAILABILITY, 200, "{\"message\":\"Fries is now available\",\"responseCode\":200}");
        type(searchItem(activity), "fr");
        View results = activity.findViewById(R.id.search_results_list);
        await(() -> texts(results).contains("Fries"));

        clickRow(results, "Fries");
        // Tapping a search result opens a dialog with its own availability toggle, not the inline
        // toggle of the tab rows.
        assertTrue(dialogTexts().contains("Is Fries Available?"));
        ToggleButton toggle = ShadowDialog.getLatestDialog().findViewById(R.id.availabilityButton);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        idle();
        clickInDialog("Yes");
        request(AVAILABILITY + "12/true");
        await(() -> dialogTexts().contains("Fries is now available"));

        // Reopening the same result must show the toggle checked, so the change was kept in the
        // result's data.
        clickRow(results, "Fries");
        assertTrue(((ToggleButton) ShadowDialog.getLatestDialog().findViewById(R.id.availabilityButton)).isChecked());
    }

    @Test
    public void suggestionProviderAnswersTheSearchQueryWithMatchingStoreNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's SearchManager reads no searchable meta-data: read MainActivity's as the
        // platform does, then ask for suggestions as the search view does.
        ComponentName component = new ComponentName(context, MainActivity.class);
        // GET_META_DATA is needed for info.metaData to hold the searchable XML resource id read
        // below.
        ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
        SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, context),
                ClassParameter.from(XmlPullParser.class,
                        context.getResources().getXml(info.metaData.getInt("android.app.searchable"))),
                ClassParameter.from(ComponentName.class, component));
        Cursor cursor = ReflectionHelpers.callInstanceMethod(context.getSystemService(SearchManager.class),
                "getSuggestions", ClassParameter.from(SearchableInfo.class, searchable),
                ClassParameter.from(String.class, "GRILL"));

        List<String> names = new ArrayList<>();
        // Gathers the first text column of every row so that the whole answer is compared,
        // including that nothing else matched.
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        assertEquals(java.util.Collections.singletonList("Savanna Grill"), names);
    }

    private static OrderItem orderItem(int quantity, double totalPrice) {
        OrderItem item = new OrderItem();
        item.setQuantity(quantity);
        item.setTotalPrice(totalPrice);
        return item;
    }

    @Test
    public void aReusedItemRowShowsNoEarlierDescriptionForAnItemWithout() {
        signIn("Mobile App", false);
        StringBuilder items = new StringBuilder("[");
        // Items 1 to 12 carry "About n". The rest lose the itemDescription key entirely, because
        // the replace removes the empty pair.
        for (int id = 1; id <= 30; id++) {
            items.append(id == 1 ? "" : ",").append(item(id, "Item " + id, id <= 12 ? "About " + id : "", 100, true)
                    .replace("\"itemDescription\":\"\",", ""));
        }
        reply("menu/get/activemenucategories", 200, "[{\"id\":1,\"categoryName\":\"Mains\"}]");
        reply(ITEMS + "1/", 200, items.append("]").toString());
        MainActivity activity = open(MainActivity.class);
        await(() -> texts(activity.findViewById(R.id.view_pager)).contains("Item 1"));

        RecyclerView list = (RecyclerView) row(activity.findViewById(R.id.view_pager), "Item 1").getParent();
        // Sixty steps of 100 pixels scroll 6000 pixels, enough to reach item 30 and recycle rows
        // that once showed descriptions.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, 100);
        }
        // Rows of the first items, which have a description, are reused for the later ones.
        List<String> shown = texts(list);
        // Passes only if item 30 is shown and no row still shows an "About" text left over from an
        // earlier item.
        assertTrue(shown.toString(), shown.contains("Item 30") && shown.stream().noneMatch(t -> t.startsWith("About")));
    }

    @Test
    public void a401ArrivingAfterTheMenuIsLeftIsIgnored() {
        signIn("Mobile App", false);
        reply("menu/get/activemenucategories", 200, "[{\"id\":1,\"categoryName\":\"Mains\"},"
                + "{\"id\":2,\"categoryName\":\"Drinks\"},{\"id\":3,\"categoryName\":\"Sides\"}]");
        // Every category answers with an empty list here.
        reply(ITEMS, 200, "[]");
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        // ViewPager keeps one page on each side by default, so the first page and its neighbour
        // make two item requests.
        await(() -> page(menu.get(), 0) != null && count(ITEMS) == 2);
        awaitAnswers();
        // Only the third category's request gets 401, and it is sent only when the second tab
        // becomes current.
        reply(ITEMS + "3/", 401, "{}");

        // The second tab loads the third, and the user leaves before its answer comes.
        ((ViewPager) menu.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // The activity is destroyed before the 401 is handled. The test passes if that late answer
        // causes no failure while awaitAnswers runs.
        menu.pause().stop().destroy();
        awaitAnswers();
        assertTrue(sent(ITEMS + "3/"));
    }

    @Test
    public void aDateSentAsTextLeavesTheRestOfTheReplyReadable() {
        signIn("Mobile App", false);
        reply("menu/get/activemenucategories", 200, "[{\"id\":1,\"categoryName\":\"Mains\"}]");
        reply(ITEMS, 200, "[" + item(11, "Burger", "Beef burger", 450, true)
                .replace("\"charges\"", "\"dateAdded\":\"2024-05-01\",\"charges\"") + "]");
        MainActivity activity = open(MainActivity.class);

        await(() -> texts(activity.findViewById(R.id.view_pager)).contains("Ksh. 450.0"));
    }

    @Test
    public void eachAnswerIsLoggedOnce() {
        signIn("Mobile App", false);
        awaitAnswers();
        // Clearing the log and noting the request count limit the comparison to what openMenu
        // does.
        ShadowLog.clear();
        int before = requests.size();
        openMenu();
        awaitAnswers();

        // Each request made while opening the menu must leave exactly one configError log entry.
        assertEquals(requests.size() - before, ShadowLog.getLogsForTag("configError").size());
    }
}
