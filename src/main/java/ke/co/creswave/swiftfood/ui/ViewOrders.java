/*
 * Lists the signed-in user's past orders with pull-to-refresh. Each onResume picks the token to
 * send, storing it in userToken, then configures the list and calls initOrdersHistory. A swipe
 * reaches the same method through onRefresh, which reuses the token chosen at the last resume.
 * initOrdersHistory shows the refresh spinner, fetches the orders asynchronously and hides the
 * spinner whether the call succeeds, fails or errors. A successful reply is bound to the list and
 * a 401 resets the session as ViewOrderItems does.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.OrderHistoryItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.UserOrder;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the swipe container's listener in onCreate, so a pull gesture calls onRefresh.
 */
public class ViewOrders extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener{
    private OrderHistoryItemAdapter orderHistoryItemAdapter;
    private EmptyRecyclerView orderHistoryView;
    private ValidToken validToken;
    /**
     * Written in onResume and read by initOrdersHistory; a refresh sends whatever value the last
     * resume chose.
     */
    private String userToken;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("My Orders");
        Utilities.changeStatusBarColor(this);
        orderHistoryView = findViewById(R.id.orderHistoryView);
        // Must be found before initOrdersHistory runs, since that method turns its spinner on
        // first.
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);

        //initialize the swipe controller
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
    }

    @Override
    public void onResume(){
        super.onResume();
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        // Reset before choosing so no token from a previous resume carries over.
        userToken = "";

        //check if the user has typed his secondary token
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null){
            userToken = validToken.getSecondaryToken();
        }else{
            userToken = validToken.getToken();
        }

        //initialize the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Replaces the layout manager on every resume, like the adapter set after each successful
        // load.
        orderHistoryView.setLayoutManager(layoutManager);

        orderHistoryView.setEmptyView(findViewById(R.id.empty_view));
        // add the divider only once, onResume runs on every return to this screen
        if (orderHistoryView.getItemDecorationCount() == 0) {
            orderHistoryView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        initOrdersHistory();
        setListeners();
    }


    /**
     * listeners
     */
    public void setListeners(){

    }

    /**
     * Load the past orders into the list
     */
    public void initOrdersHistory(){
        //show refresh
        mSwipeRefreshLayout.setRefreshing(true);
        AppUserService service = Config.createService(AppUserService.class, this);
        // The chosen token goes in the Authorization header with the "Bearer " prefix.
        Call<List<UserOrder>> call = service.getPast15Orders("Bearer "+ userToken);
        call.enqueue(new Callback<List<UserOrder>>() {
            @Override
            public void onResponse(Call<List<UserOrder>> call, Response<List<UserOrder>> response) {
                // Cleared before any branch so the spinner stops for success, 401 and other error
                // replies alike.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()){
                        // The whole returned list is handed to a new adapter, which replaces the
                        // previous one on each load or refresh.
                        orderHistoryItemAdapter = new OrderHistoryItemAdapter(ViewOrders.this, response.body(), orderHistoryView, validToken);
                        orderHistoryView.setAdapter(orderHistoryItemAdapter);
                        orderHistoryView.initEmptyView();

                }else if (response.code() == 401){
                    // Tablet users keep their primary login and only lose the secondary details;
                    // other users are logged out entirely.
                    if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()){
                        ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                        validToken.setSecondaryToken("");
                        validToken.setSecondaryNames("");
                        validToken.setSecondaryUserName("");
                        //store the user with the secondary details cleared
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                        //navigate to designation selection


                        Intent intent = new Intent(ViewOrders.this, DesignationSelection.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        // Finishing keeps Back from returning to this screen after the session is
                        // reset.
                        finish();
                    }else{
                        SwiftFoodApplication.getmInstance().getPrefManager().clear();
                        //navigate to login


                        Intent intent = new Intent(ViewOrders.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        finish();
                    }
                    // Shown after either navigation branch, because finish() does not end this
                    // method.
                    Toast.makeText(ViewOrders.this, "Please Login again", Toast.LENGTH_LONG).show();

                } else {
                    // Reached for any unsuccessful status other than 401.
                    Toast.makeText(ViewOrders.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<UserOrder>> call, Throwable t) {
                // Stops the spinner on network failure too, otherwise it would keep showing after
                // the call ended.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ViewOrders.this, "Check your Internet Connection "+t.getMessage(), Toast.LENGTH_LONG).show();
                if (t != null){
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /**
     * Called by the swipe container on a pull gesture; reloads the orders without re-reading the
     * stored user.
     */
    @Override
    public void onRefresh() {
        //refresh  past orders
        initOrdersHistory();
    }
}
