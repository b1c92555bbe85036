/*
 * Shows the price breakdown of the order held by the application object and lets the user pick a
 * delivery station from a spinner filled by a network call. Each resume computes prices with no
 * station and then fetches stations; each later selection recomputes delivery fee, VAT, subtotal
 * and grand total, shows them and writes them into the shared order. A station whose minimum
 * exceeds the item total shows an error and resets the selection to position 0. A two-minute idle
 * task, restarted on each touch and cancelled on pause, can empty the order and open the
 * designation screen; the continue button opens payment method selection.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.DeliveryStationAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.DeliveryStation;
import ke.co.creswave.swiftfood.models.DeliveryStationAndCharge;
import ke.co.creswave.swiftfood.models.DeliveryStationCharge;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own spinner listener, so every station the user picks goes straight into
 * initViewsData.
 */
public class ChooseDeliveryStation extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private TextView priceItemPriceText, priceTotalTextView,
            vatTitlePrice, deliveryFeePrice;
    /**
     * Spinner position indexes this list in onItemSelected, so it must always be the same list the
     * current adapter holds; onResponse replaces both together.
     */
    private List<DeliveryStationAndCharge> deliveryStationAndCharges;
    private Spinner deliveryStationSpinner;
    private DeliveryStationAdapter adapter;
    /**
     * The order object held by the application, read once in onCreate; the station id, fees, VAT
     * and totals computed here are written into it.
     */
    private Order currentOrder;
    private String userToken;
    private ValidToken validToken;
    private ShimmerFrameLayout shimmerFrameLayout;
    private ConstraintLayout content;
    Handler handler;
    /**
     * True only between onResume and onPause; the idle task checks it, so it does nothing while
     * the screen is not in front.
     */
    private boolean isResumed;
    private TextView facilitationFeePrice;
    private  ConstraintLayout deliveryTypeButton;
    Runnable autoLogOutTask;

    /**
     * Starts at the configured default, but initViewsData overwrites it with the order's own
     * facilitation fee before any total is computed.
     */
    double facilitationFee = Config.DEFAULT_FACILITATION_FEE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_delivery_station);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        content = findViewById(R.id.content);
        Utilities.changeStatusBarColor(this);



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Place Order");

        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        // A tablet user who has a secondary token sends that token; every other user sends the
        // main token. The chosen value authorises the stations request and is handed to the
        // adapter.
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();
        }

        currentOrder = SwiftFoodApplication.getmInstance().getCurrentOrder();

        deliveryStationSpinner = findViewById(R.id.deliveryStationSpinner);
        priceItemPriceText = findViewById(R.id.priceItemPriceText);
        vatTitlePrice = findViewById(R.id.vatTitlePrice);
        deliveryFeePrice = findViewById(R.id.deliveryFeePrice);
        priceTotalTextView = findViewById(R.id.priceTotalTextView);
        deliveryTypeButton = findViewById(R.id.basket_button);
        // Kept hidden until the station list loads successfully, so the user cannot continue
        // without a list; error and failure paths leave it hidden.
        deliveryTypeButton.setVisibility(View.GONE);

        deliveryStationAndCharges = new ArrayList<>();
        adapter = new DeliveryStationAdapter(this, deliveryStationAndCharges, userToken, validToken);
        deliveryStationSpinner.setAdapter(adapter);
        deliveryStationSpinner.setOnItemSelectedListener(this);
        facilitationFeePrice = findViewById(R.id.facilitationFeePrice);

        // Created in onCreate on the main thread, so the posted idle task runs there and can start
        // an activity directly.
        handler = new Handler();
        autoLogOutTask= new Runnable() {
            @Override
            public void run() {
                // Only tokens flagged for auto log out are affected. The shared order is replaced
                // by one with an empty item list before the designation screen opens, so the
                // basket is dropped.
                if (validToken.isAutoLogOut() && isResumed) {
                    ArrayList<OrderItem> orderItems = new ArrayList<>();
                    Order aOrder = new Order();
                    aOrder.setOrderItems(orderItems);
                    SwiftFoodApplication.getmInstance().setCurrentOrder(aOrder);
                    Intent designationIntent = new Intent(ChooseDeliveryStation.this, DesignationSelection.class);
                    startActivity(designationIntent);
                }
            }
        };
    }

    /**
     * Loads active stations for the spinner; until a reply or failure arrives, the shimmer
     * placeholder stays visible in place of the content.
     */
    public void initDeliveryStations(){
        Config.createService(RestaurantService.class, this)
                .getActiveDeliveryStations("Bearer "+userToken)
                .enqueue(new Callback<List<DeliveryStationAndCharge>>() {
                    @Override
                    public void onResponse(Call<List<DeliveryStationAndCharge>> call, Response<List<DeliveryStationAndCharge>> response) {

                        if (response.isSuccessful()) {
                            if(response != null && response.body() != null){

                                deliveryStationAndCharges = response.body();

                                // A new adapter is set on every success. Once the spinner lays out
                                // with a non-empty adapter it selects an item, which calls
                                // onItemSelected and recomputes the prices for that station.
                                adapter = new DeliveryStationAdapter(ChooseDeliveryStation.this,
                                        deliveryStationAndCharges, userToken, validToken);
                                deliveryStationSpinner.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                int pos = deliveryStationSpinner.getSelectedItemPosition();
                                deliveryStationSpinner.setSelection(pos, false);

                                content.setVisibility(View.VISIBLE);
                                shimmerFrameLayout.setVisibility(View.GONE);
                                shimmerFrameLayout.stopShimmer();
                                deliveryTypeButton.setVisibility(View.VISIBLE);
                            }
                        } else if(response.code() == 401){
                            content.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();
                            Toast.makeText(ChooseDeliveryStation.this, "Login again", Toast.LENGTH_LONG).show();
                        } else {
                            content.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();
                            Toast.makeText(ChooseDeliveryStation.this, "Error in parsing", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DeliveryStationAndCharge>> call, Throwable t) {
                        content.setVisibility(View.VISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        Toast.makeText(ChooseDeliveryStation.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                        if (t != null) {
                            Log.d("error***", String.valueOf(t.getMessage()));
                        }
                    }
                });
    }
    /**
     * Sums totalPrice over every item of the shared order, checks the station minimum, chooses the
     * delivery fee by charge mode, then derives VAT, subtotal and grand total. With a null station
     * the delivery fee stays 0 and no station id is stored, which gives the figures shown while
     * stations load.
     */
    public void initViewsData(DeliveryStationAndCharge deliveryStationAndCharge){


        double deliveryFee = 0.0;
        facilitationFee = currentOrder.getFacilitationFee();
        double itemsTotalPrice = 0.0;
        Order order = SwiftFoodApplication.getmInstance().getCurrentOrder();
        boolean okToContinuePlaceOrder = true;

        if(order != null && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems() != null
                && SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems().size() > 0){

            for(OrderItem item :  SwiftFoodApplication.getmInstance().getCurrentOrder().getOrderItems()){
                itemsTotalPrice = itemsTotalPrice + item.getTotalPrice();
            }
        }
        if (deliveryStationAndCharge != null) {
            DeliveryStation deliveryStation = deliveryStationAndCharge.getDeliveryStation();
            // A minimum of 0 or less means no minimum. With a minimum of 500 and items of 450, the
            // error dialog shows, nothing is recalculated, and dismissing it moves the selection
            // back to position 0.
            if (deliveryStation.getDeliverOrdersAbove() > 0 && itemsTotalPrice < deliveryStation.getDeliverOrdersAbove()){
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Order Must be Above or Equal KES "+deliveryStation.getDeliverOrdersAbove());
                okToContinuePlaceOrder = false;
                pDialog.show();
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        deliveryStationSpinner.setSelection(0, false);
                    }
                });

            }
        }

        if(okToContinuePlaceOrder){

            if (deliveryStationAndCharge != null) {
                DeliveryStationCharge deliveryStationCharge = deliveryStationAndCharge.getDeliveryStationCharge();
                // Modes 0 and 1 charge a flat amount. Mode 2 takes a percentage of the item total
                // rounded to a whole number: 7.5% of 1230 is 92.25, which becomes 92. Any other
                // mode leaves the fee at 0.
                if (deliveryStationCharge.getActiveCharge() == 1 || deliveryStationCharge.getActiveCharge() == 0) {
                    deliveryFee = deliveryStationAndCharge.getDeliveryStationCharge().getCharges();
                } else if (deliveryStationCharge.getActiveCharge() == 2) {
                    deliveryFee = (deliveryStationCharge.getPercentageOfOrderCharges() / 100.0D) * itemsTotalPrice;
                    deliveryFee = Math.round(deliveryFee);
                }
                // Station id and fee go into the shared order as soon as a station passes the
                // minimum check.
                this.currentOrder.setDeliveryStationId(deliveryStationAndCharge.getDeliveryStation().getId());
                this.currentOrder.setDeliveryFee(deliveryFee);
            }

            // VAT at 16% is included in the full total, so it is 16/116 of it. For items 1000,
            // facilitation 50 and delivery 100, the grand total is 1150, VAT is 158.62 and the
            // subtotal is 991.38. The format keeps a decimal point in every locale.
            double totalAmount = itemsTotalPrice + facilitationFee;
            // Formatting and then parsing back rounds VAT to two decimals, using DecimalFormat's
            // default half-even rounding.
            DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
            double grandTotal = totalAmount + deliveryFee;
            double vat = Double.parseDouble(df.format((16.0D / 116.0D) * grandTotal));

            // Because the subtotal is whatever remains after VAT, subtotal plus VAT always gives
            // back the grand total, apart from floating-point error.
            double subTotal = grandTotal - vat;

            // Plain concatenation prints Java's default double text, so a grand total of 1150
            // shows as "Ksh. 1150.0", not with two decimals.
            vatTitlePrice.setText("Ksh. " + vat);
            deliveryFeePrice.setText("Ksh. " + deliveryFee);
            priceTotalTextView.setText("Ksh. " + grandTotal);
            priceItemPriceText.setText("Ksh. " + subTotal);

            deliveryFeePrice.setText("Ksh. " + deliveryFee);
            facilitationFeePrice.setText("Ksh. " + facilitationFee);

            // These values are written only when the minimum check passes; a rejected station
            // leaves the order's earlier totals in place.
            this.currentOrder.setVat(vat);
            this.currentOrder.setDeliveryFee(deliveryFee);
            this.currentOrder.setTotalForOrder(grandTotal);
            this.currentOrder.setSubTotal(subTotal);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        facilitationFee = Config.DEFAULT_FACILITATION_FEE;
        setListeners();
        // Runs first with no station, so item and facilitation prices appear while the request is
        // in flight; the spinner's later selection replaces them.
        initViewsData(null);
        initDeliveryStations();
        startHandler();
        // Set after the timer starts. The task cannot run before this because it is posted with a
        // two-minute delay on the same thread.
        isResumed=true;
    }
    @Override
    public void onUserInteraction(){
        //user is interacting with the screen
        super.onUserInteraction();
        // Removing the pending task before posting it again keeps at most one copy queued, so the
        // two minutes always count from the latest touch.
        stopHandler();//stop first and then start
        startHandler();
    }
    public void stopHandler(){
        handler.removeCallbacks(autoLogOutTask);
    }
    public void startHandler() {
        // 120000 ms is two minutes of inactivity.
        handler.postDelayed(autoLogOutTask, 120000);
    }

    public void setListeners(){

        deliveryTypeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This screen finishes before payment selection starts, so going back from
                        // payment does not return here; passing 0, 0 turns off the transition
                        // animation.
                        finish();
                        Intent intent = new Intent(ChooseDeliveryStation.this, PaymentMethodSelection.class);
                        startActivity(intent);
                        overridePendingTransition( 0, 0);
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // initViewsData reads only the station at this position; the position comes from the
        // adapter built on the same list.
        initViewsData(deliveryStationAndCharges.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause(){
        super.onPause();
        // Clearing the flag and cancelling the pending task stop the idle logout from firing while
        // another screen is in front.
        isResumed=false;
        stopHandler();
    }
}
