/*
 * Shows the basket held in the application's current order, works out its VAT-inclusive totals and
 * sends the user on to ChooseDeliveryStation at checkout. onCreate picks the bearer token and
 * binds the views. onResume resets the facilitation fee to its default and draws the totals once
 * with it, then requests the real fee and redraws when it arrives. The totals are stored on the
 * order object as well as shown. A handler also runs an inactivity timer. After two minutes
 * without input while the screen is resumed, a user with auto logout set gets an empty order and
 * is sent to DesignationSelection.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.SelectedItemsAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.FacilitationFeeConfig;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Response;

public class ViewOrder extends AppCompatActivity {

    private EmptyRecyclerView selectedItemsView;
    private SelectedItemsAdapter selectedItemsAdapter;

    private TextView addMoreProducts, priceItemPriceText, vatTitlePrice, facilitationFeePrice, deliveryFeePrice, priceTotalTextView;

    private ConstraintLayout checkOutButton;

    /**
     * Captured once in onCreate from the application. Totals and comments are written into this
     * object, while the item checks read the application's order each time.
     */
    private Order currentOrder;
    private EditText additionalComments;

    /**
     * Reset to the default on each resume and replaced when the fee request succeeds with a body.
     */
    double facilitationFee = Config.DEFAULT_FACILITATION_FEE;
    private ValidToken validToken;
    private String userToken;

    /**
     * True only between onResume and onPause. The timeout checks it, so a run that comes due while
     * the screen is paused does nothing.
     */
    private boolean isResumed;


    /**
     * Created in onCreate on the main thread, so the timeout runnable runs on the UI thread.
     */
    Handler handler;
    /**
     * At most one run is pending at a time. Every start in onUserInteraction follows a stop, and
     * the start in onResume follows the stop in onPause.
     */
    Runnable autoLogoutRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        autoLogoutRunnable = new Runnable() {
            @Override
            public void run() {

                // Both the user's auto logout flag and isResumed must hold. Otherwise the timer
                // expires silently, and only the next interaction or resume starts it again.
                if (validToken.isAutoLogOut()) {
                    if(isResumed){
                        ArrayList<OrderItem> currentOrderItems = new ArrayList<>();
                        // A fresh empty order replaces the shared one and drops the basket. This
                        // activity itself is not finished.
                        Order currentAppOrder = new Order();

                        currentAppOrder.setOrderItems(currentOrderItems);

                        SwiftFoodApplication.getmInstance().setCurrentOrder(currentAppOrder);

                        Intent intent = new Intent(ViewOrder.this, DesignationSelection.class);
                        startActivity(intent);
                    }

                }

            }
        };

        setContentView(R.layout.activity_view_order);
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";

        // Same choice as the payment screen: the secondary token for a tablet user who has one,
        // otherwise the main token.
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {

            userToken = validToken.getSecondaryToken();

        } else {

            userToken = validToken.getToken();
        }
        Utilities.changeStatusBarColor(this);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        selectedItemsView = findViewById(R.id.selectedItemsView);
        currentOrder = SwiftFoodApplication.getmInstance().getCurrentOrder();
        addMoreProducts = findViewById(R.id.addMoreProducts);
        priceItemPriceText = findViewById(R.id.priceItemPriceText);
        vatTitlePrice = findViewById(R.id.vatTitlePrice);
        facilitationFeePrice = findViewById(R.id.facilitationFeePrice);
        deliveryFeePrice = findViewById(R.id.deliveryFeePrice);


        priceTotalTextView = findViewById(R.id.priceTotalTextView);
        checkOutButton = findViewById(R.id.basket_button);

        additionalComments = findViewById(R.id.additionalComments);

    }

    /**
     * Prices include VAT. The 16% is taken out of the gross total rather than added to it, so VAT
     * is 16/116 of it. Example: items 1000 plus fee 50 gives a total of 1050, VAT 144.83 and a
     * subtotal of 905.17.
     */
    public void initViewsData() {

        // Missing or empty items leave this at 0, so the total is just the fee. Example: no items
        // and a fee of 50 give a total of 50, VAT 6.90 shown as 6.9, and a subtotal of 43.1.
        double totalProducts = 0;
        if (SwiftFoodApplication.getmInstance().getCurrentOrder() != null && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems() != null && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems().size() > 0) {


            for (OrderItem orderItem : SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems()) {

                // getTotalPrice is summed as it is, and no quantity is multiplied in here.
                totalProducts = totalProducts + orderItem.getTotalPrice();
            }
        }

        // The fee is added before VAT is taken out, so the fee is treated as VAT-inclusive like
        // the items.
        totalProducts = totalProducts + facilitationFee;
        Double vat = 16.0 / 116.0 * totalProducts;
        DecimalFormat format = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Only VAT is rounded to two decimals, with a decimal point in every locale. For example,
        // 16/116 × 1234.56 = 170.2841... becomes 170.28, so the subtotal absorbs the rounding.
        vat = Double.parseDouble(format.format(vat));
        double subTotal = totalProducts - vat;

        // The labels use Java's default double-to-string rather than the two-decimal format, so
        // 6.90 shows as 6.9 and delivery shows as 0.0.
        vatTitlePrice.setText("Ksh. " + vat);
        deliveryFeePrice.setText("Ksh. " + 0.0);
        priceTotalTextView.setText("Ksh. " + totalProducts);
        priceItemPriceText.setText("Ksh. " + subTotal);
        facilitationFeePrice.setText("Ksh. " + facilitationFee);

        double deliveryFee = 0.0;

        // Written to the order captured in onCreate, which checkout later carries forward together
        // with the comments.
        currentOrder.setVat(vat);
        currentOrder.setDeliveryFee(deliveryFee);
        currentOrder.setTotalForOrder(totalProducts);
        currentOrder.setSubTotal(subTotal);

        currentOrder.setFacilitationFee(facilitationFee);

    }

    /**
     * Attached again on every resume; setOnClickListener replaces the earlier listener each time.
     */
    public void setListeners() {

        addMoreProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen in the back stack, with no transition animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        checkOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An order with no items shows an error dialog instead of moving on.
                if (SwiftFoodApplication.getmInstance().getCurrentOrder() != null && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems() != null && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems().size() > 0) {

                    // The comments are copied only here, so typed text is not stored if the user
                    // leaves by any other route.
                    currentOrder.setAdditionalComments(additionalComments.getText().toString());
                    Intent intent = new Intent(ViewOrder.this, ChooseDeliveryStation.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {

                    final SweetAlertDialog pDialog = new SweetAlertDialog(ViewOrder.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Please select items for your order.");
                    pDialog.show();

                }

            }
        });


    }

    /**
     * Called at the end of each onResume, after the totals have been drawn with the default fee.
     */
    public void initFacilitationFee() {

        RestaurantService restaurantService = Config.createService(RestaurantService.class, ViewOrder.this);
        retrofit2.Call<FacilitationFeeConfig> facilitationFeeRequest = restaurantService.getRestaurantFacilitationFee("Bearer " + userToken);
        facilitationFeeRequest.enqueue(new retrofit2.Callback<FacilitationFeeConfig>() {
            @Override
            public void onResponse(retrofit2.Call<FacilitationFeeConfig> call, Response<FacilitationFeeConfig> response) {
                // Got data. Send it to adapter

                if (response.isSuccessful()) {

                    FacilitationFeeConfig facilitationFeeConfig = response.body();
                    if (facilitationFeeConfig != null) {
                        // Replaces the default fee and redraws, so the default fee shows first. A
                        // null body keeps the default.
                        facilitationFee = facilitationFeeConfig.getFacilitationFee();

                        initViewsData();
                    }

                } else if (response.code() == 401) {

                    // A 401 only shows a message; the user stays on this screen and the default
                    // fee stays in the totals.
                    Toast.makeText(ViewOrder.this, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ViewOrder.this, "Check network connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<FacilitationFeeConfig> call, Throwable t) {
                // A network failure leaves the default fee in the totals.
                Toast.makeText(ViewOrder.this, "Check network connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the two-minute inactivity timer, which onPause cancels.
        startHandler();
        isResumed = true;

        // Reset before drawing, so a fee fetched on an earlier visit is not reused if this fetch
        // fails.
        facilitationFee = Config.DEFAULT_FACILITATION_FEE;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ViewOrder.this);
        selectedItemsView.setLayoutManager(linearLayoutManager);
        selectedItemsView.setEmptyView(findViewById(R.id.empty_view));
        if (selectedItemsView.getItemDecorationCount() == 0) {
            selectedItemsView.addItemDecoration(new DividerItemDecoration(ViewOrder.this, DividerItemDecoration.VERTICAL));
        }
        selectedItemsAdapter = new SelectedItemsAdapter(ViewOrder.this, currentOrder.getOrderItems(), selectedItemsView);
        selectedItemsView.setAdapter(selectedItemsAdapter);
        selectedItemsView.initEmptyView();
        setListeners();
        // The totals are drawn with the default fee first, then redrawn when initFacilitationFee
        // succeeds.
        initViewsData();
        initFacilitationFee();


    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        stopHandler();//stop first and then start
        // Each touch or key press pushes the timeout a full two minutes later.
        startHandler();
    }

    public void stopHandler() {

        handler.removeCallbacks(autoLogoutRunnable);
    }

    public void startHandler() {

        // postDelayed counts in milliseconds, so 2 × 60 × 1000 = 120000 ms.
        handler.postDelayed(autoLogoutRunnable, 2 * 60 * 1000);//for 2 minutes

    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Cancelling here means the timeout does not fire while the screen is hidden, and
        // isResumed is a second guard.
        stopHandler();

    }

}
