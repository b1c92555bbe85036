/*
 * Shows an order summary as two swipeable tabs, paid and unpaid, with a search field in the
 * toolbar. Each onResume reloads the logged-in user and picks the secondary token for a tablet
 * user who has one, or the primary token otherwise. It then rebuilds the tab list and a new
 * OrderTotalsManagementAdapter and attaches it to the ViewPager and TabLayout. The activity also
 * acts as the interaction listener that OrdersTotalsManagementMenuFragment requires.
 */
package ke.co.creswave.swiftfood.ui;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.OrderManagementItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.fragments.OrderTotalsManagementAdapter;
import ke.co.creswave.swiftfood.ui.fragments.OrdersTotalsManagementMenuFragment;
import ke.co.creswave.swiftfood.utils.Utilities;

public class Totals extends AppCompatActivity implements OrdersTotalsManagementMenuFragment.OnFragmentInteractionListener{
    private FragmentCommunicator fragmentCommunicator;
    private RecyclerView  listView;
    private List<OrderManagementItem> orderManagementItems;
    private SearchView searchView;
    private TabLayout tabSection;
    private String userToken;
    private ValidToken validToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_management);
        Utilities.changeStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Summary");
        listView = findViewById(R.id.search_results_list);
    }

    private OrderTotalsManagementAdapter ordersManagementAdapter = null;
    /**
     * Contract for passing a selected Date to whoever implements it.
     */
    public interface FragmentCommunicator{
        public void passDate(Date date);
    }

    public void initOrderManagementItemsAndAdapter(){

            // The list is recreated on every call, so each resume starts from exactly two items
            // rather than appending to the previous ones.
            orderManagementItems = new ArrayList<>();

            OrderManagementItem orderManagementItem = null;


            orderManagementItem = new OrderManagementItem();
            // Ids are 1 for paid and 0 for unpaid; list order sets tab order, so Paid Orders is
            // the first tab.
            orderManagementItem.setId(1);
        orderManagementItem.setName("Paid Orders");

            orderManagementItems.add(orderManagementItem);

            orderManagementItem = new OrderManagementItem();
            orderManagementItem.setId(0);
            orderManagementItem.setName("Unpaid Orders");
            orderManagementItems.add(orderManagementItem);

            ordersManagementAdapter = new OrderTotalsManagementAdapter(this, getSupportFragmentManager(), orderManagementItems);

            ViewPager viewPager = findViewById(R.id.view_pager);
            viewPager.setAdapter(ordersManagementAdapter);
            // With two pages, a limit of one keeps the other page alive while either one is shown.
            viewPager.setOffscreenPageLimit(1);
            TabLayout tabLayout = findViewById(R.id.tabs);
            // Linking the tabs to the pager keeps tab selection and swiping in step.
            tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    public void onResume() {
        super.onResume();
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        // userToken is reset before each choice, so no value from an earlier resume survives.
        userToken = "";

        // check if its a tablet user then use their secondary token
        if(validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        }else {
            userToken = validToken.getToken();
        }
        // Rebuilding here rather than in onCreate means the tabs are recreated each time the
        // screen returns to the foreground.
        initOrderManagementItemsAndAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_orders_management, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // The search view takes its searchable configuration from this activity's own component,
        // and the submit button lets the user send a query explicitly.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
