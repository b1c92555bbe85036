/*
 * Hosts a tabbed screen with a paid-orders page and an unpaid-orders page, plus a search action in
 * the toolbar. onCreate sets up the toolbar and binds a RecyclerView. onResume reloads the
 * logged-in user and picks which token to use. It then builds two OrderManagementItem entries that
 * feed an OrdersManagementAdapter on a ViewPager linked to a TabLayout. The fragment interaction
 * callback is implemented with an empty body.
 */
package ke.co.creswave.swiftfood.ui;

import android.app.SearchManager;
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
import ke.co.creswave.swiftfood.ui.fragments.OrdersManagementAdapter;
import ke.co.creswave.swiftfood.ui.fragments.OrdersManagementMenuFragment;
import ke.co.creswave.swiftfood.utils.Utilities;

public class OrdersManagement extends AppCompatActivity
        implements OrdersManagementMenuFragment.OnFragmentInteractionListener {

    private ValidToken validToken;
    private String userToken;

    private FragmentCommunicator fragmentCommunicator;
    private RecyclerView listView;
    private TabLayout tabSection;
    private List<OrderManagementItem> orderManagementItems;
    private OrdersManagementAdapter ordersManagementAdapter = null;
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_management);
        Utilities.changeStatusBarColor(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only because setSupportActionBar was called
        // just above, so these calls must stay in this order.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Orders Management");

        listView = findViewById(R.id.search_results_list);


    }

    /**
     * The list is built in order, Paid (id 1) then Unpaid (id 0), and passed whole to
     * OrdersManagementAdapter together with the support fragment manager that creates the pages.
     */
    public void initOrderManagementItemsAndAdapter(){

        orderManagementItems = new ArrayList<>();
        OrderManagementItem managementItemOne = new OrderManagementItem();
        managementItemOne.setId(1);
        managementItemOne.setName("Paid Orders");
        orderManagementItems.add(managementItemOne);

        OrderManagementItem managementItemTwo = new OrderManagementItem();
        managementItemTwo.setId(0);
        managementItemTwo.setName("Unpaid Orders");
        orderManagementItems.add(managementItemTwo);


        ordersManagementAdapter = new OrdersManagementAdapter(this,
                this.getSupportFragmentManager(), orderManagementItems);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(ordersManagementAdapter);
        // Keeps one page on each side of the current one alive, so with two tabs both pages stay
        // created while switching between them.
        viewPager.setOffscreenPageLimit(1);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager takes the tab titles from the adapter and keeps tab selection and
        // swipes in step.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The user is read on every resume, so a changed login is picked up. A tablet user with a
        // secondary token uses that token; everyone else, including a tablet user whose secondary
        // token is null, uses the primary token.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();
        }

        // This runs after the token is chosen and on every resume, so the adapter and tabs are
        // rebuilt each time the screen comes back to the front.
        initOrderManagementItemsAndAdapter();

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_orders_management, menu);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem search = (menu.findItem(R.id.search));
        searchView = (SearchView) search.getActionView();
        // Ties the search widget to this activity's searchable configuration, so submitted queries
        // go through the system SearchManager.
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        searchView.setSubmitButtonEnabled(true);

        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public interface FragmentCommunicator {
        public void passDate(Date date);
    }


}
