/*
 * Shows the items of a single order in a list. onCreate sets up the layout, toolbar and list view.
 * Each onResume reads the order id from the launching intent, reloads the logged-in user,
 * configures the list and calls initOrderViewItems. That method fetches the order's items
 * asynchronously through AppUserService: a successful reply fills the list, a 401 clears session
 * details and leaves for DesignationSelection or Login, and any other failure shows a toast.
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

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.OrderItemsHistoryAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.UserAndOrder;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewOrderItems extends AppCompatActivity{

    private OrderItemsHistoryAdapter orderItemsHistoryAdapter;
    private EmptyRecyclerView orderHistoryView;
    /**
     * Holds 0 until onResume copies the "orderId" extra into it (0 again if the extra is absent),
     * so initOrderViewItems must run after that read.
     */
    public long orderId = 0;
    private ValidToken validToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_order_items);
        // Loaded again in onResume, so each request carries the user stored at the moment the
        // screen resumes.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        Utilities.changeStatusBarColor(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Order Items");

        orderHistoryView = findViewById(R.id.orderHistoryView);


    }

    @Override
    public void onResume(){
        super.onResume();
        Intent intent = getIntent();
        // Re-read on every resume from the same launching intent.
        orderId= intent.getLongExtra("orderId", 0);
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());

        //initialize the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A fresh layout manager is set each resume, replacing the one from the previous pass.
        orderHistoryView.setLayoutManager(layoutManager);

        orderHistoryView.setEmptyView(findViewById(R.id.empty_view));
        // add the divider only once, onResume runs on every return to this screen
        if (orderHistoryView.getItemDecorationCount() == 0) {
            orderHistoryView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        initOrderViewItems();


    }

    /**
     * Load the items of the order into the list
     */
    public void initOrderViewItems(){

        AppUserService service = Config.createService(AppUserService.class, this);
        // Sends the primary token from validToken whether or not the user is a tablet user.
        Call<List<UserAndOrder>> call = service.getOrderItems(orderId, "Bearer "+ validToken.getToken());
        call.enqueue(new Callback<List<UserAndOrder>>() {
            @Override
            public void onResponse(Call<List<UserAndOrder>> call, Response<List<UserAndOrder>> response) {
                if (response.isSuccessful()){
                    // Only the first element of the returned list is used. Its full order items
                    // feed the adapter. An empty list leaves the empty view showing.
                    if (response.body().size() > 0) {
                        // A new adapter is built on every successful load and replaces the
                        // previous one, so returning to the screen refreshes the whole list.
                        orderItemsHistoryAdapter = new OrderItemsHistoryAdapter(ViewOrderItems.this, response.body().get(0).getFullOrderItems(), orderHistoryView, validToken);
                        orderHistoryView.setAdapter(orderItemsHistoryAdapter);
                        orderHistoryView.initEmptyView();
                    }

                }else if (response.code() == 401){
                    // Decides the path from the user held by the preference manager, not from the
                    // validToken field of this screen.
                    if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()){
                        // This local copy shadows the field; only it is changed and stored.
                        ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                        // Blanking only the secondary details keeps the primary login stored while
                        // forcing a new designation choice.
                        validToken.setSecondaryToken("");
                        validToken.setSecondaryNames("");
                        validToken.setSecondaryUserName("");
                        //store the user with the secondary details cleared
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                        //navigate to designation selection


                        Intent intent = new Intent(ViewOrderItems.this, DesignationSelection.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        // Finishing removes this screen so Back does not return to a list that
                        // cannot load.
                        finish();
                    }else{
                        // Wipes all stored preferences, logging the user out fully before Login
                        // opens.
                        SwiftFoodApplication.getmInstance().getPrefManager().clear();
                        //navigate to login


                        Intent intent = new Intent(ViewOrderItems.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        finish();
                    }
                    // Runs after either branch; finish() does not stop this method, so the toast
                    // still appears.
                    Toast.makeText(ViewOrderItems.this, "Please Login again", Toast.LENGTH_LONG).show();

                } else {
                    // Reached for any unsuccessful status other than 401.
                    Toast.makeText(ViewOrderItems.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<UserAndOrder>> call, Throwable t) {
                // Called when no HTTP response was obtained, such as a network failure.
                Toast.makeText(ViewOrderItems.this, "Check your Internet Connection "+t.getMessage(), Toast.LENGTH_LONG).show();
                if (t != null){
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });
    }

}
