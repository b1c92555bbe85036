/*
 * Runs the main menu screen. It picks a layout from the login mode and the stored user's rights,
 * loads the active menu categories into a tabbed pager, and lets a toolbar SearchView swap those
 * tabs for a flat result list. A basket bar summarises the application-wide current order, and the
 * drawer and bottom bar open other screens. State flows in a fixed order: onCreate reads
 * validToken and finds the views, onResume derives userToken from it before registering the push
 * token, and onCreateOptionsMenu supplies searchView, which stays null until then. A
 * Handler-driven inactivity timer, restarted on every touch and stopped in onPause, can reset the
 * order and send the user back to designation selection.
 */
package ke.co.creswave.swiftfood;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.adapters.CategoryItemAdapter;
import ke.co.creswave.swiftfood.adapters.FoodsListAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.MenuCategory;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.ui.Account;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.ui.OrdersManagement;
import ke.co.creswave.swiftfood.ui.Totals;
import ke.co.creswave.swiftfood.ui.VerifyPayment;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.ui.ViewOrders;
import ke.co.creswave.swiftfood.ui.Wallet;
import ke.co.creswave.swiftfood.ui.fragments.MenusPagerAdapter;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the drawer's item listener and as the category adapter's callback, so both the drawer
 * menu and the adapter call back into this activity.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, CategoryItemAdapter.Callback
{

    private TextView resultsFoundView;
    private TabLayout tabSection;
    private ViewPager viewPagerSection;
    private ConstraintLayout basketButton;
    private TextView itemsCountView, cartTotalView;
    private TextView namesView, userNameView;
    /**
     * Backs the search result list; it is either cleared or replaced by a server reply, and each
     * change builds a fresh FoodsListAdapter instead of notifying the old one.
     */
    private List<CategoryItemAndCharge> foodList = new ArrayList<>();
    private RecyclerView listView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Read once in onCreate from the stored image setting and handed to every result adapter.
     */
    private boolean loadImage;
    private BottomNavigationView navigationView;
    private MenuItem menuItemSearch;
    private SearchView searchView;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Holds the latest text in the search box, so that replies to earlier keystrokes can be
     * recognised and ignored.
     */
    private String currentSearchQuery = "";
    /**
     * Taken from the "noLogin" intent extra; when true, the no-login layout is used and the bottom
     * navigation is hidden.
     */
    private boolean noLogin = false;
    /**
     * The secondary token for a tablet user that has one, otherwise the main token; it is set in
     * onResume and used for the push-token update and the result adapters.
     */
    private String userToken;
    private int designationId = 0;
    private ValidToken validToken;
    /**
     * Posts autoLogoutTask on the main thread after a period with no user interaction.
     */
    Handler handler;
    Runnable autoLogoutTask;
    /**
     * True only between onResume and onPause, so the inactivity task does nothing while another
     * screen is in front.
     */
    private boolean isResumed = false;
    /**
     * Both callbacks search once the box holds at least two characters: "ri" sends a request, "r"
     * does not.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener()
    {
        @Override
        public boolean onQueryTextSubmit(String query)
        {
            // Stored before the request so that the reply's stale-query check compares against
            // this text.
            currentSearchQuery = query;
            if (query != null && query.length() >= 2)
            {
                // The trimmed text is sent, and the reply compares it with the trimmed box text,
                // so "rice " and "rice" count as the same query.
                getFoodsFromServer(query.trim());
            }
            // Submitting also hides the keyboard, which otherwise covers part of the result list.
            hideKeyboard(searchView);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query)
        {
            currentSearchQuery = query;
            // Typing sends one request per keystroke once the length reaches two; the stale check
            // in the reply keeps only the answer that matches the box.
            if (query != null && query.length() >= 2)
            {
                getFoodsFromServer(query.trim());
            }
            // Clearing the box empties the result list at once, without a server call, and
            // brings the category tabs back.
            if (query.length() == 0)
            {
                resultsFoundView.setVisibility(View.GONE);
                tabSection.setVisibility(View.VISIBLE);
                viewPagerSection.setVisibility(View.VISIBLE);
                foodList.clear();
                FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                        foodList, loadImage, userToken, validToken);
                listView.setAdapter(mAdapter);
            }
            return true;
        }

        // Builds a RestaurantService through Config and queues an asynchronous search authorised
        // with the main token. Retrofit delivers the callbacks on the main thread, so they can
        // update views directly.
        private void getFoodsFromServer(String query)
        {
            RestaurantService restService = Config.createService(RestaurantService.class, MainActivity.this);
            Call<List<CategoryItemAndCharge>> call = restService.searchCategoryItemsAndChargeBySearchTerms(query, "Bearer " +
                    validToken.getToken());
            call.enqueue(new Callback<List<CategoryItemAndCharge>>()
            {
                @Override
                public void onResponse(Call<List<CategoryItemAndCharge>> call, Response<List<CategoryItemAndCharge>>
                        response)
                {
                    // A reply for a query other than the one now in the box is stale and dropped.
                    if (!query.equals(currentSearchQuery.trim()))
                    {
                        return;
                    }
                    // On success, the result count decides the view: no hits, some hits, or a null
                    // body or empty box.
                    if (response.isSuccessful())
                    {
                        // An empty hit list leaves both the tabs and the result list hidden, so
                        // the user sees an empty screen rather than the categories.
                        if (response.body() != null && response.body().size() == 0)
                        {
                            resultsFoundView.setVisibility(View.GONE);
                            foodList.clear();
                            tabSection.setVisibility(View.GONE);
                            viewPagerSection.setVisibility(View.GONE);
                            FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                                    foodList, loadImage, userToken, validToken);
                            listView.setAdapter(mAdapter);
                        }
                        else
                        {
                            // Hits are shown only while the box is still non-empty. For example,
                            // three hits give "3 Items Found" with the keyboard hint, and one hit
                            // gives "1 Item Found".
                            if(response.body() != null && response.body().size() >0 && currentSearchQuery.length() > 0)
                            {

                                resultsFoundView.setVisibility(View.VISIBLE);
                                if(response.body().size() == 1)
                                {
                                    resultsFoundView.setText(response.body().size() + " Item Found");
                                }
                                else
                                {
                                    resultsFoundView.setText(response.body().size() + " Items Found\nHide keyboard to view all");
                                }
                                resultsFoundView.setVisibility(View.VISIBLE);
                                tabSection.setVisibility(View.GONE);
                                viewPagerSection.setVisibility(View.GONE);
                                // From here foodList is the reply's own list, so a later clear()
                                // empties that list.
                                foodList = response.body();
                                FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                                        foodList, loadImage, userToken, validToken);
                                listView.setAdapter(mAdapter);
                            }
                            else
                            {
                                // A null body, or a box emptied in the meantime, falls back to the
                                // category tabs with an empty result list.
                                resultsFoundView.setVisibility(View.GONE);
                                foodList.clear();
                                tabSection.setVisibility(View.VISIBLE);
                                viewPagerSection.setVisibility(View.VISIBLE);
                                FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                                        foodList, loadImage, userToken, validToken);
                                listView.setAdapter(mAdapter);
                            }

                        }
                    }
                    else if (response.code() == 401)
                    {
                        resultsFoundView.setVisibility(View.GONE);
                        tabSection.setVisibility(View.VISIBLE);
                        viewPagerSection.setVisibility(View.VISIBLE);
                        foodList.clear();
                        FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                                foodList, loadImage, userToken, validToken);
                        listView.setAdapter(mAdapter);
                        Toast.makeText(MainActivity.this, "Login again", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        resultsFoundView.setVisibility(View.GONE);
                        foodList.clear();
                        tabSection.setVisibility(View.VISIBLE);
                        viewPagerSection.setVisibility(View.VISIBLE);
                        FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                                foodList, loadImage, userToken, validToken);
                        listView.setAdapter(mAdapter);
                        Toast.makeText(MainActivity.this, "Error in parsing", Toast.LENGTH_LONG).show();
                    }
                }

                // A network failure hides the keyboard, restores the category view, empties the
                // results and shows a toast.
                @Override
                public void onFailure(Call<List<CategoryItemAndCharge>> call, Throwable t)
                {
                    hideKeyboard(searchView);
                    resultsFoundView.setVisibility(View.GONE);
                    tabSection.setVisibility(View.VISIBLE);
                    viewPagerSection.setVisibility(View.VISIBLE);
                    foodList.clear();
                    FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                            foodList, loadImage, userToken, validToken);
                    listView.setAdapter(mAdapter);
                    Toast.makeText(MainActivity.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                    if (t != null)
                    {
                        Log.d("error***", String.valueOf(t.getMessage()));
                    }
                }
            });
        }
    };

    /**
     * Required by CategoryItemAdapter.Callback; this screen takes no action on a retry click.
     */
    @Override
    public void onEmptyViewRetryClick()
    {
    }


    /**
     * Reads the shared current order from the application instance and sums quantity and total
     * price over its items. For example, items (qty 2, 300.0) and (qty 1, 150.0) show "3 Items"
     * and "Ksh. 450.0". With no order or no items, the bar is hidden. It is called from onResume
     * so that changes made on other screens appear.
     */
    public void initBasketButton()
    {
        if (SwiftFoodApplication.getmInstance().getCurrentOrder() != null && SwiftFoodApplication.getmInstance()
                .getCurrentOrder()
                .getOrderItems() != null && SwiftFoodApplication.getmInstance()
                .getCurrentOrder()
                .getOrderItems()
                .size() > 0)
        {
            basketButton.setVisibility(View.VISIBLE);
            int count = 0;
            double total = 0.0;
            for (OrderItem orderItem : SwiftFoodApplication.getmInstance()
                    .getCurrentOrder()
                    .getOrderItems())
            {
                count += orderItem.getQuantity();
                total += orderItem.getTotalPrice();
            }
            itemsCountView.setText(count + " Items");
            cartTotalView.setText("Ksh. " + total);
        }
        else
        {
            basketButton.setVisibility(View.GONE);
        }
        // The click handler is attached even while the bar is hidden; it opens ViewOrder without a
        // transition animation.
        basketButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, ViewOrder.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });



    }

    /**
     * Fetches the push instance ID asynchronously and sends it to the server with userToken, so it
     * must run after onResume has set userToken. The server's reply and any failure are both
     * ignored.
     */
    public void getFirebaseToken()
    {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
                {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task)
                    {
                        // A failed fetch is dropped silently; the next onResume tries again.
                        if (!task.isSuccessful())
                        {
                            return;
                        }
                        String token = task.getResult().getToken();

                        // Send the instance ID token to the server
                        AppUserService appUserService = Config.createService(AppUserService.class, MainActivity.this);
                        Call<ApiResponse> call = appUserService.updateFirebaseToken(token, "Bearer " +
                                userToken);
                        call.enqueue(new Callback<ApiResponse>()
                        {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
                            {
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t)
                            {
                            }
                        });

                    }
                });
    }

    /**
     * Each resume restarts the inactivity timer, shows the category view that onPause hid, and
     * computes userToken before getFirebaseToken reads it. invalidateOptionsMenu rebuilds the
     * toolbar menu, and with it searchView.
     */
    @Override
    public void onResume()
    {
        invalidateOptionsMenu();
        super.onResume();
        startHandler();
        isResumed = true;
        resultsFoundView.setVisibility(View.GONE);
        tabSection.setVisibility(View.VISIBLE);
        viewPagerSection.setVisibility(View.VISIBLE);
        userToken = "";
        // A tablet user with a secondary token acts under that secondary identity.
        if(validToken.isTabletUser() && validToken.getSecondaryToken() != null)
        {
            userToken = validToken.getSecondaryToken();
        }
        else
        {
            userToken = validToken.getToken();
        }
        getFirebaseToken();
        if (navigationView != null)
        {
            // The bottom-bar listener is set again on every resume. Orders opens OrdersManagement
            // for users with the "Orders Management" right and ViewOrders for everyone else;
            // Account opens the account screen.
            navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
            {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item)
                {
                    switch (item.getItemId())
                    {
                        case R.id.navigation_orders:
                            if(validToken.getRights().contains("Orders Management"))
                            {
                                Intent intent = new Intent(MainActivity.this, OrdersManagement.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                            else
                            {
                                Intent intent = new Intent(MainActivity.this, ViewOrders.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                            break;
                        case R.id.navigation_account:
                            Intent intent = new Intent(MainActivity.this, Account.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            break;
                    }
                    // Returning false tells BottomNavigationView not to mark the tapped item as
                    // selected.
                    return false;
                }
            });
        }
        // Refreshes the basket bar from the shared order, which other screens may have changed.
        initBasketButton();
        hideKeyboard(searchView);
    }

    private void scrollToBottom()
    {
        // Scrolls toward the position equal to the item count, so the list adapter must already be
        // set.
        mLayoutManager.smoothScrollToPosition(listView, null, listView.getAdapter().getItemCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The intent extras and the stored user are read first, because the layout choice below
        // depends on them.
        super.onCreate(savedInstanceState);
        noLogin = getIntent().getBooleanExtra("noLogin", false);
        designationId = getIntent().getIntExtra("designationId", 0);
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        // The no-login flag wins; otherwise tablet users with a secondary token and users with the
        // "Orders Management" right get the tab layout, and all others get the default layout.
        // Every layout must provide the view ids looked up below.
        if (noLogin)
        {
            setContentView(R.layout.activity_main_no_login);
            navigationView = findViewById(R.id.navigationView);
            navigationView.setVisibility(View.GONE);
        }
        else if(validToken.isTabletUser() && validToken.getSecondaryToken() != null)
        {
            setContentView(R.layout.activity_main_tab);
            navigationView = findViewById(R.id.navigationView);
        }
        else if(validToken.getRights().contains("Orders Management"))
        {
            setContentView(R.layout.activity_main_tab);
            navigationView = findViewById(R.id.navigationView);
        }
        else
        {
            setContentView(R.layout.activity_main);
            navigationView = findViewById(R.id.navigationView);
        }
        // Created with no arguments in onCreate, so it binds to the main thread's looper.
        handler = new Handler();
        // Resets the current order and returns to designation selection after inactivity
        autoLogoutTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Acts only for users whose token enables auto-logout while this screen is in
                // front. Replacing the current order with an empty one empties the basket before
                // designation selection opens.
                if(validToken.isAutoLogOut() && isResumed)
                {
                    ArrayList<OrderItem> orderItems = new ArrayList<>();
                    Order order = new Order();
                    order.setOrderItems(orderItems);
                    SwiftFoodApplication.getmInstance().setCurrentOrder(order);
                    Intent intent = new Intent(MainActivity.this, DesignationSelection.class);
                    startActivity(intent);
                }
            }
        };



        resultsFoundView = findViewById(R.id.resultsFoundView);

        viewPagerSection = findViewById(R.id.view_pager);
        // The pager and tabs stay hidden until the categories arrive, while the shimmer
        // placeholder shows.
        viewPagerSection.setVisibility(View.GONE);
        tabSection = findViewById(R.id.tabs);

        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        tabSection.setVisibility(View.GONE);
        listView = findViewById(R.id.search_results_list);
        loadImage = SwiftFoodApplication.getmInstance()
                .getPrefManager()
                .getImagesSetting();
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        basketButton = findViewById(R.id.basket_button);
        itemsCountView = findViewById(R.id.items_count);
        cartTotalView = findViewById(R.id.cart_total);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // This local is the drawer's NavigationView, separate from the bottom-navigation field of
        // the same name.
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        namesView = headerView.findViewById(R.id.namesView);
        userNameView = headerView.findViewById(R.id.userNameView);

        // The drawer header shows the secondary identity whenever the user acts under it.
        if(validToken.isTabletUser() && validToken.getSecondaryToken() != null)
        {
            namesView.setText(validToken.getSecondaryNames());
            userNameView.setText(validToken.getSecondaryUserName());
        }
        else
        {
            namesView.setText(validToken.getNames());
            userNameView.setText(validToken.getUserName());
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        RestaurantService service = Config.createService(RestaurantService.class, this);
        // Categories are requested with the main token, not userToken.
        Call<List<MenuCategory>> call = service.getActiveMenuCategories("Bearer " + validToken.getToken());
        call.enqueue(new Callback<List<MenuCategory>>()
        {
            @Override
            public void onResponse(Call<List<MenuCategory>> call, Response<List<MenuCategory>> response)
            {

                // A successful reply fills MenusPagerAdapter with the categories and links the
                // tabs to the pager. An offscreen limit of 1 keeps one neighbouring page on each
                // side alive.
                if (response.isSuccessful())
                {
                    FragmentManager fm = getSupportFragmentManager();
                    List<MenuCategory> currentMenuCategories = response.body();
                    MenusPagerAdapter adapter = new MenusPagerAdapter(MainActivity.this, fm, currentMenuCategories);
                    ViewPager viewPager = findViewById(R.id.view_pager);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(1);
                    TabLayout tabLayout = findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);
                    shimmerFrameLayout.setVisibility(View.generateViewId());
                    tabSection.setVisibility(View.VISIBLE);
                    viewPagerSection.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }
                else if (response.code() == 401)
                {
                    viewPagerSection.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                    if (SwiftFoodApplication.getmInstance()
                            .getPrefManager()
                            .getUser()
                            .isTabletUser())
                    {
                        ValidToken user = SwiftFoodApplication.getmInstance()
                                .getPrefManager()
                                .getUser();
                        user.setSecondaryToken("");
                        user.setSecondaryNames("");
                        user.setSecondaryUserName("");
                        SwiftFoodApplication.getmInstance()
                                .getPrefManager()
                                .storeUser(user, true);
                        Intent intent = new Intent(MainActivity.this, DesignationSelection.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    else
                    {
                        SwiftFoodApplication.getmInstance()
                                .getPrefManager()
                                .clear();
                        Intent intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    Toast.makeText(MainActivity.this, "Please Login again", Toast.LENGTH_LONG).show();
                }
                else
                {
                    viewPagerSection.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                    Toast.makeText(MainActivity.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<MenuCategory>> call, Throwable t)
            {
                viewPagerSection.setVisibility(View.VISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                Toast.makeText(MainActivity.this, "Check your Internet Connection " + t.getMessage(), Toast.LENGTH_LONG).show();
                if (t != null)
                {
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });


    }

    @Override
    public void onUserInteraction()
    {
        // Every touch or key press restarts the inactivity countdown. The stop comes first so that
        // only one post of the task is ever pending.
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    /**
     * Removes any pending post of autoLogoutTask; onPause calls it so the task cannot fire while
     * the screen is in the background.
     */
    public void stopHandler()
    {
        handler.removeCallbacks(autoLogoutTask);
    }

    public void startHandler()
    {
        // The task runs once, 120000 ms (two minutes) after the last restart.
        handler.postDelayed(autoLogoutTask, 120000); //1000ms = 1 sec
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
        hideKeyboard(searchView);
    }

    /**
     * The null checks matter: searchView is null until the options menu exists, and a detached
     * view has no window token.
     */
    private void hideKeyboard(View view)
    {
        if (view != null && view.getApplicationWindowToken() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    MainActivity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onPause()
    {
        // Hides the content and clears isResumed; onResume makes the content visible again.
        super.onPause();
        resultsFoundView.setVisibility(View.GONE);
        tabSection.setVisibility(View.GONE);
        viewPagerSection.setVisibility(View.GONE);
        isResumed = false;
        stopHandler();

    }

    /**
     * Creates searchView and attaches the shared query listener. Because onResume invalidates the
     * menu, this runs again and reattaches everything after each resume.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        final SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(onQueryTextListener);
        menuItemSearch = menu.findItem(R.id.search);
        // Collapsing the search item empties the results and brings back the category tabs.
        // Returning true from both callbacks lets the item expand and collapse.
        menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                resultsFoundView.setVisibility(View.GONE);
                foodList.clear();
                FoodsListAdapter mAdapter = new FoodsListAdapter(MainActivity.this, R.layout.food_simple_item_layout,
                        foodList, loadImage, userToken, validToken);
                listView.setAdapter(mAdapter);
                tabSection.setVisibility(View.VISIBLE);
                viewPagerSection.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }
        });
        return true;
    }

    /**
     * All toolbar items are left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item opens its screen without a transition animation, and the drawer closes
     * afterwards. Orders follows the same rights rule as the bottom bar.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_verify_payment)
        {
            startActivity(new Intent(MainActivity.this, VerifyPayment.class));
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.menu_wallet)
        {
            startActivity(new Intent(MainActivity.this, Wallet.class));
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.menu_orders_menu)
        {
            if(validToken.getRights().contains("Orders Management"))
            {
                startActivity(new Intent(MainActivity.this, OrdersManagement.class));
                overridePendingTransition(0, 0);
            }
            else
            {
                startActivity(new Intent(MainActivity.this, ViewOrders.class));
                overridePendingTransition(0, 0);
            }
        }
        else if (id == R.id.menu_totals_menu)
        {
            startActivity(new Intent(MainActivity.this, Totals.class));
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.menu_settings)
        {
            // Users acting under a secondary identity get a warning dialog instead of the settings
            // screen.
            if(validToken.isTabletUser() && validToken.getSecondaryToken() != null)
            {
                SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You don't have rights to access this");

                pDialog.show();
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                startActivity(new Intent(MainActivity.this, Settings.class));
                overridePendingTransition(0, 0);
            }
        }
        else if (id == R.id.nav_share)
        {
            try
            {
                // Shares a plain-text invitation through the system chooser; an exception while
                // starting it is swallowed.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nOrder your Food & Drinks Conveniently with the Swift Food App.\n\n"
                        + "https://play.google.com/store/apps/details?id=" + "ke.co.creswave.swiftfood" +
                        "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Swift Food");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
            catch (Exception e)
            {

            }

        }
        else if (id == R.id.menu_account)
        {
            startActivity(new Intent(MainActivity.this, Account.class));
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.nav_logout)
        {
            // Logout follows the same rule as an expired token: tablet users drop only the
            // secondary identity and return to designation selection, while others clear all
            // preferences and go to Login.
            if(SwiftFoodApplication.getmInstance()
                    .getPrefManager()
                    .getUser()
                    .isTabletUser())
            {
                ValidToken user = SwiftFoodApplication.getmInstance()
                        .getPrefManager()
                        .getUser();
                user.setSecondaryToken("");
                user.setSecondaryNames("");
                user.setSecondaryUserName("");
                SwiftFoodApplication.getmInstance()
                        .getPrefManager()
                        .storeUser(user, true);
                startActivity(new Intent(MainActivity.this, DesignationSelection.class));
                overridePendingTransition(0, 0);
                finish();
            }
            else
            {
                SwiftFoodApplication.getmInstance()
                        .getPrefManager()
                        .clear();
                startActivity(new Intent(MainActivity.this, Login.class));
                overridePendingTransition(0, 0);
                finish();
            }
        }

        // Closes the drawer for every item, and returns true so the tapped item shows as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
