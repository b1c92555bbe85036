/*
 * Lets a signed-in or no-login user pick a payment method for the order held on the application
 * object, then sends that order to the server. On each resume the screen fetches the user's
 * designation and turns its payment-method ids into list rows, and only after that shows the
 * checkout button. Pressing checkout copies the chosen mode onto the order and posts it, first
 * asking for a paying phone number when M-Pesa checkout runs without login. The server reply leads
 * to a payment confirmation screen, to a success dialog that empties the basket, or to a dialog of
 * follow-up options. A handler timer is restarted on every touch and cancelled on pause; after
 * four idle minutes, if the token allows auto logout, it resets the order and returns to
 * designation selection.
 */
package ke.co.creswave.swiftfood.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.PaymentListAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.Designation;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.OtherOption;
import ke.co.creswave.swiftfood.models.PaymentMethod;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Constants;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is spread over fields filled in onCreate, in onResume and in network callbacks.
 * paymentListAdapter stays null until loadPaymentMethods runs, and otherOptionsSpinner stays null
 * until initOtherOptionsDialog runs.
 */
public class PaymentMethodSelection extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private RecyclerView paymentMethodListView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rebuilt from scratch on each loadPaymentMethods call, and the new adapter is handed the new
     * list.
     */
    private List<PaymentMethod> paymentMethodList;
    /**
     * Created only in loadPaymentMethods; its current selection decides the payment mode at
     * checkout.
     */
    private PaymentListAdapter paymentListAdapter;
    private ConstraintLayout checkOutButton;
    /**
     * Logged-in user record read through Utilities; it decides which token is used, the tablet
     * handling and whether auto logout applies.
     */
    private ValidToken validToken;
    /**
     * Follow-up options dialog, shown after the server replies with a response code other than 200
     * or 202; its layout and OK button are set up in initOtherOptionsDialog on each resume.
     */
    private Dialog otherOptionsDialog;
    private TextView okOtherOptionButton, dialogTitle, cancelCheckOutButton,proceedCheckOutButton;
    /**
     * Phone-number field, looked up again each time the M-Pesa dialog is shown.
     */
    private AppCompatEditText mpesaCheckOutNumber;
    private Spinner otherOptionsSpinner;
    /**
     * Spinner adapter; at checkout it is replaced with the options for the chosen payment id.
     */
    private ArrayAdapter<OtherOption> adapter;
    private NestedScrollView content;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Order taken from the application in onCreate; checkout writes the payment fields onto it
     * before posting.
     */
    private Order currentOrder;
    /**
     * Bearer token for both requests: the secondary token for a tablet user who has one, otherwise
     * the main token.
     */
    private String userToken;
    Handler handler;
    /**
     * True between onResume and onPause; the auto-logout task acts only while it is set.
     */
    private boolean isResumed;
    /**
     * Posted on handler with a four-minute delay; see startHandler.
     */
    Runnable autoLogOutTask ;
    Dialog mpesaCheckOutDialog;
    /**
     * Set to true when the secondary token is chosen; postOrder copies it onto the order.
     */
    private boolean isTabletUser;
    private Designation userDesignation;

    public Designation getUserDesignation() {
        return userDesignation;
    }

    public void setUserDesignation(Designation userDesignation) {
        this.userDesignation = userDesignation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method_selection);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        content = findViewById(R.id.content);
        // Created on the main thread in onCreate, so the timer task runs on the UI thread and may
        // start activities.
        handler = new Handler();
        autoLogOutTask = new Runnable() {
            @Override
            public void run() {
                // after a period of inactivity, clear the order and go back to designation selection
                if (validToken.isAutoLogOut()) {
                    // A task already queued is removed in onPause, and this flag also keeps it
                    // from acting on a screen that is not in front.
                    if (PaymentMethodSelection.this.isResumed) {
                        List<OrderItem> orderItems = new ArrayList<>();
                        Order curOrder = new Order();
                        curOrder.setOrderItems(orderItems);
                        // A fresh empty order replaces the shared one, which drops the basket;
                        // this screen itself is not finished.
                        SwiftFoodApplication.getmInstance().setCurrentOrder(curOrder);
                        Intent intent = new Intent(PaymentMethodSelection.this, DesignationSelection.class);
                        startActivity(intent);
                    }
                }
            }
        };
        // Token choice follows the same rule as in onResume.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        // For example, a tablet user whose secondary token is null falls back to the main token,
        // and isTabletUser keeps its default of false.
        if (validToken.isTabletUser()) {
            if (validToken.getSecondaryToken() != null) {
                userToken = validToken.getSecondaryToken();
                isTabletUser = true;
            }
            else {
                userToken = validToken.getToken();
            }
        }
        else{
            userToken = validToken.getToken();
        }
        Utilities.changeStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        paymentMethodListView = findViewById(R.id.payment_method_list);
        paymentMethodListView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paymentMethodListView.setLayoutManager(mLayoutManager);
        paymentMethodListView.setItemAnimator(new DefaultItemAnimator());
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        paymentMethodList = new ArrayList<>();
        checkOutButton = findViewById(R.id.basket_button);
        // Hidden until a designation loads. The click handler reads paymentListAdapter without a
        // check, and that field is only set once loadPaymentMethods has run.
        checkOutButton.setVisibility(View.GONE);
        currentOrder = SwiftFoodApplication.getmInstance().getCurrentOrder();
        // Both dialogs are created once here and get their layouts later, so the same instances
        // are reused across resumes.
        otherOptionsDialog = new Dialog(this);
        mpesaCheckOutDialog = new Dialog(this);
    }
    /**
     * Fetches the user's designation with the current userToken. On success it fills the payment
     * list and reveals the checkout button. onResume queues this call before it recomputes
     * userToken, so the request carries the token from onCreate or from the previous resume.
     */
    public void loadUserDesignation(){
        AppUserService appUserService = Config.createService(AppUserService.class,this);
        Call<Designation> call = appUserService.getUserDesignation("Bearer " + userToken);
        call.enqueue(new Callback<Designation>() {
                         @Override
                         public void onResponse(Call<Designation> call, Response<Designation> response) {
                             if (response.isSuccessful()) {
                                 Designation userDesignation = response.body();
                                 if(userDesignation.getPaymentMethods() != null) {
                                     // Payment methods arrive as a bracketed, comma-separated
                                     // string. For example "[1, 2,4]" becomes "1, 2,4" and then the
                                     // ints {1, 2, 4}; "[]" gives no ints.
                                     String resultingString = userDesignation.getPaymentMethods().replaceAll("\\[", "").replaceAll("]", "").trim();
                                     // Splitting an empty string yields one empty element, and
                                     // parseInt would throw on it; that is why an empty string
                                     // maps to an empty array instead.
                                     String[] arrayOfString = resultingString.isEmpty() ? new String[0] : resultingString.split(",");
                                     int[] arrayOfInt = new int[arrayOfString.length];
                                     for (int i = 0; i < arrayOfString.length; i++) {
                                         // Each trimmed entry must be a whole number, since
                                         // parseInt throws NumberFormatException on anything else.
                                         arrayOfInt[i] = Integer.parseInt(arrayOfString[i].trim());
                                     }
                                     loadPaymentMethods(arrayOfInt);
                                 } else {
                                     // No methods: an empty list, so the checkout button has an
                                     // adapter to ask for a selection.
                                     loadPaymentMethods(null);
                                 }
                                 // Stored after the list is built, so getUserDesignation returns
                                 // null until the first successful reply.
                                 setUserDesignation(userDesignation);
                                 content.setVisibility(View.VISIBLE);
                                 shimmerFrameLayout.setVisibility(View.GONE);
                                 shimmerFrameLayout.stopShimmer();
                                 checkOutButton.setVisibility(View.VISIBLE);

                             } else {
                                 // Both error branches end the loading state the same way and
                                 // differ only in their toast; neither makes the checkout button
                                 // visible.
                                 if (response.code() == 401) {
                                     content.setVisibility(View.VISIBLE);
                                     shimmerFrameLayout.setVisibility(View.GONE);
                                     shimmerFrameLayout.stopShimmer();
                                     Toast.makeText(PaymentMethodSelection.this, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                                 } else {
                                     content.setVisibility(View.VISIBLE);
                                     shimmerFrameLayout.setVisibility(View.GONE);
                                     shimmerFrameLayout.stopShimmer();
                                     Toast.makeText(PaymentMethodSelection.this, "Check network connection", Toast.LENGTH_LONG).show();
                                 }
                             }

                         }

                         @Override
                         public void onFailure(Call<Designation> call, Throwable t) {
                             content.setVisibility(View.VISIBLE);
                             shimmerFrameLayout.setVisibility(View.GONE);
                             shimmerFrameLayout.stopShimmer();
                             Toast.makeText(PaymentMethodSelection.this, "Check network connection", Toast.LENGTH_LONG).show();
                         }
                     }
        );
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag and removing the queued task together keep the auto logout from firing
        // while another screen is in front.
        isResumed = false;
        stopHandler();
    }
    /**
     * Applies the layout again on every call, so the views and listeners are fresh for each
     * checkout.
     */
    public void showMpesaCheckOutDialog() {
        mpesaCheckOutDialog.setContentView(R.layout.dialog_mpesa_checkout_order);
        mpesaCheckOutDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        cancelCheckOutButton = mpesaCheckOutDialog.findViewById(R.id.buttonCancel);
        proceedCheckOutButton = mpesaCheckOutDialog.findViewById(R.id.buttonOk);
        mpesaCheckOutNumber  = mpesaCheckOutDialog.findViewById(R.id.mpesaCheckOutNumber);
        // Shown before its listeners are attached; clicks are handled on the UI thread only after
        // this method returns, so none are missed.
        mpesaCheckOutDialog.show();
        cancelCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpesaCheckOutDialog.dismiss();
            }
        });
        proceedCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Only the length is checked: 9 characters are rejected, 10 or more pass, and
              // non-digit characters are not checked here.
              if(  mpesaCheckOutNumber.getText().length() < 10){
                  mpesaCheckOutNumber.setError("Please Input Valid Phone Number");
              }
              else{
                  mpesaCheckOutDialog.dismiss();
                  currentOrder.setPayingNumber(mpesaCheckOutNumber.getText().toString());
                  // Forced to true on this path, although checkout has already copied the
                  // application's no-login value onto the order.
                  currentOrder.setNoLogin(true);
                  postOrder();
              }

            }
        });

    }
    /**
     * The dialog cannot be cancelled, so it closes only through its OK button and the switch
     * below.
     */
    public void initOtherOptionsDialog() {
        otherOptionsDialog.setContentView(R.layout.dialog_other_option);
        otherOptionsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        otherOptionsDialog.setCancelable(false);
        dialogTitle = otherOptionsDialog.findViewById(R.id.dialogTitle);
        otherOptionsSpinner = otherOptionsDialog.findViewById(R.id.otherOptionsSpinner);
        okOtherOptionButton = otherOptionsDialog.findViewById(R.id.buttonOk);
        // Starts with the options for payment id 0; checkout replaces this adapter with the list
        // for the chosen method before any order is posted.
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, Constants.getOtherOrderOptions(0));
        otherOptionsSpinner.setAdapter(adapter);
        okOtherOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options list must not be empty, since the selected item is used without a
                // null check.
                OtherOption otherOption = ((OtherOption) otherOptionsSpinner.getSelectedItem());

                // Changing the payment method only closes the dialog. Editing or cancelling the
                // order also closes this screen. Topping up the wallet closes it and opens Wallet.
                // Any other id does nothing.
                switch (otherOption.getOptionId()) {
                    case Constants.CHANGE_PAYMENT_METHOD_OPTION:
                        otherOptionsDialog.dismiss();
                        break;
                    case Constants.EDIT_ORDER_OPTION:
                        otherOptionsDialog.dismiss();
                        finish();

                        break;
                    case Constants.CANCEL_ORDER_OPTION:
                        otherOptionsDialog.dismiss();
                        finish();
                        break;
                    case Constants.LOAD_WALLET_OPTION:
                        otherOptionsDialog.dismiss();
                        finish();
                        // finish only marks this activity for closing, so Wallet still starts;
                        // overridePendingTransition(0, 0) removes the switch animation.
                        Intent topUpWalletIntent = new Intent(PaymentMethodSelection.this, Wallet.class);
                        startActivity(topUpWalletIntent);
                        overridePendingTransition(0, 0);
                        break;
                }

            }
        });
    }

    public void setListeners() {
        // Registered again on every resume, and each registration replaces the previous listener.
        checkOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // attempt to post order
                if(paymentListAdapter.getCurrentSelection() == null){
                    // Without a selection nothing is written to the order and nothing is posted.
                    SweetAlertDialog fDialog = new SweetAlertDialog(PaymentMethodSelection.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please Select Payment Method");
                    fDialog.show();
                    fDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface fdialog) {
                            fdialog.dismiss();
                        }
                    });
                }
                else{
                    // The options are built for the chosen payment id, so that if the order is
                    // later rejected the follow-up dialog offers options that fit that method.
                    List<OtherOption> options = Constants.getOtherOrderOptions(paymentListAdapter.getCurrentSelection().getPaymentOptionId());
                    adapter = new ArrayAdapter<>(PaymentMethodSelection.this, R.layout.spinner_item, options);
                    otherOptionsSpinner.setAdapter(adapter);
                    // Every posting from this button sends a payment status of 0.
                    currentOrder.setPaymentStatus(0L);
                    currentOrder.setNoLogin(SwiftFoodApplication.getmInstance().isNoLogin());
                    currentOrder.setPaymentMode(paymentListAdapter.getCurrentSelection().getPaymentOptionId());
                    // M-Pesa checkout without a login needs a paying number first.
                    // Every other case posts straight away.
                    if( SwiftFoodApplication.getmInstance().isNoLogin() == true
                            && currentOrder.getPaymentMode() == Constants.MPESA_CHECK_OUT_PAYMENT_METHOD) {
                        showMpesaCheckOutDialog();
                    }
                    else {
                        postOrder();
                    }

                }

            }
        });
    }
    /**
     * Posts currentOrder with the bearer token and routes on the reply's own response code, which
     * is separate from the HTTP status. A code of 200 completes the order, 202 only warns, and any
     * other code opens the follow-up options dialog.
     */
    public void postOrder() {
        currentOrder.setTabletUser(isTabletUser);
        final SweetAlertDialog pDialog = new SweetAlertDialog(PaymentMethodSelection.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
        pDialog.setTitleText("Placing order...");
        // Cancelling only closes the progress dialog; the request keeps running and its callback
        // still acts.
        pDialog.setCancelable(true);
        pDialog.show();
        RestaurantService mRestaurantService = Config.createService(RestaurantService.class,
                PaymentMethodSelection.this);
        retrofit2.Call<ApiResponse> call = mRestaurantService.acceptUserOrder(currentOrder,"Bearer " + userToken);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    ApiResponse orderResponse = response.body();
                    if (orderResponse.getResponseCode() == 200) {
                        // Mpesa Buy Goods goes to PaymentConfirmation with the
                        // response kept on the application. The basket is not cleared on this
                        // path.
                        if (orderResponse.getPaymentMode() == Constants.MPESA_BUY_GOODS_PAYMENT_METHOD) {
                            SwiftFoodApplication.getmInstance().setPaymentMethodResponse(orderResponse);
                            Intent intent = new Intent(PaymentMethodSelection.this, PaymentConfirmation.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);

                        } else {
                            SweetAlertDialog fDialog = new SweetAlertDialog(PaymentMethodSelection.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(orderResponse.getMessage());
                            fDialog.show();
                            fDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    dialog.dismiss();
                                    // finish only schedules the close, so clearing the basket and
                                    // opening the next screen below still run.
                                    PaymentMethodSelection.this.finish();
                                    List<OrderItem> orderItems = new ArrayList<>();
                                    // empty the order items
                                    currentOrder.setOrderItems(orderItems);
                                    SwiftFoodApplication.getmInstance().setCurrentOrder(currentOrder);

                                    // A no-login user, or a tablet user with a secondary token,
                                    // has that token cleared and goes back to designation
                                    // selection; other users just leave this screen.
                                    if (SwiftFoodApplication.getmInstance().isNoLogin() == true) {
                                        SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();
                                        PaymentMethodSelection.this.finish();
                                        Intent intent = new Intent(PaymentMethodSelection.this, DesignationSelection.class);
                                        startActivity(intent);
                                    } else {
                                        if (validToken.isTabletUser()) {
                                            if (validToken.getSecondaryToken() != null) {
                                                SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();
                                                PaymentMethodSelection.this.finish();
                                                Intent intent = new Intent(PaymentMethodSelection.this,
                                                        DesignationSelection.class);
                                                startActivity(intent);
                                            } else {
                                                PaymentMethodSelection.this.finish();
                                            }
                                        } else {
                                            PaymentMethodSelection.this.finish();
                                        }
                                    }
                                }
                            });

                        }
                    } else if (orderResponse.getResponseCode() == 202) {
                        SweetAlertDialog fDialog = new SweetAlertDialog(PaymentMethodSelection.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(orderResponse.getMessage());
                        fDialog.show();
                        // Dismissing keeps the user here with the same selection, so checkout can
                        // be pressed again.
                        fDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // likely some error occurred
                        SweetAlertDialog fDialog = new SweetAlertDialog(PaymentMethodSelection.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(orderResponse.getMessage());
                        fDialog.show();
                        fDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                dialog.dismiss();
                                // Shows the options set at checkout; because the dialog cannot be
                                // cancelled, the user must pick one of them.
                                otherOptionsDialog.show();
                            }
                        });

                    }
                } else {
                    // For non-2xx HTTP replies, 401 asks the user to log in again and any other
                    // code is reported as a network problem.
                    if (response.code() == 401) {

                        Toast.makeText(PaymentMethodSelection.this, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(PaymentMethodSelection.this, "Check network connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(PaymentMethodSelection.this, "Check network connection", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Each resume reloads the designation, restarts the idle timer, recomputes the token, and
     * wires up the checkout button and the options dialog again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserDesignation();
        startHandler();
        this.isResumed = true;
        userToken = "";
        if (validToken.isTabletUser()) {
            if (validToken.getSecondaryToken() != null) {
                userToken = validToken.getSecondaryToken();
                isTabletUser = true;
            }
            else {
                userToken = validToken.getToken();
            }
        }
        else{
            userToken = validToken.getToken();
        }
        // Both calls run on the UI thread, so no checkout click can arrive between them, and the
        // spinner the click handler uses is set before any click is handled.
        setListeners();
        initOtherOptionsDialog();
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing the task before posting keeps only one pending, so the four minutes count from
        // the last touch; otherwise each touch would queue another task.
        stopHandler();//stop first and then start
        startHandler();
    }

    public void stopHandler() {
        handler.removeCallbacks(autoLogOutTask);
    }
    public void startHandler() {
        // 4 * 60 * 1000 = 240000 ms.
        handler.postDelayed(autoLogOutTask, 4*60*1000); //for 4 minutes
    }

    /**
     * Maps server ids to the four fixed method rows, in the order the ids arrive, and gives the
     * list a fresh adapter. Ids that match no method are skipped, and a repeated id adds the same
     * row object twice. Null or an empty array leaves the list empty, so checkout then asks for a
     * selection.
     */
    public void loadPaymentMethods(int[] paymentMethodsArray){
        paymentMethodList = new ArrayList<>();

        PaymentMethod walletMethod = new PaymentMethod();
        walletMethod.setPaymentMethodName("Swift Food Wallet");
        walletMethod.setPaymentMethodDescription("You will pay using your wallet. You need to have balance in your wallet or you will Top-up during payment.");
        walletMethod.setPaymentMethodImage(R.drawable.wallet_swt);
        walletMethod.setPaymentOptionId(Constants.SWIFT_FOOD_WALLET_PAYMENT_METHOD);

        PaymentMethod mpesaCheckOutMethod = new PaymentMethod();
        mpesaCheckOutMethod.setPaymentMethodName("Secure M-Pesa Check Out (Preferrable for Mpesa Payments)");
        mpesaCheckOutMethod.setPaymentMethodDescription("M-Pesa Pop up will appear on your phone to process payment.");
        mpesaCheckOutMethod.setPaymentMethodImage(R.drawable.mpesa_checkout_small);
        mpesaCheckOutMethod.setPaymentOptionId(Constants.MPESA_CHECK_OUT_PAYMENT_METHOD);

        PaymentMethod buyGoodsMethod = new PaymentMethod();
        buyGoodsMethod.setPaymentMethodName("Mpesa Buy Goods");
        buyGoodsMethod.setPaymentMethodDescription("You will pay via the Mpesa Sim Tool Kit option");
        buyGoodsMethod.setPaymentMethodImage(R.drawable.sim_toolkit_small);
        buyGoodsMethod.setPaymentOptionId(Constants.MPESA_BUY_GOODS_PAYMENT_METHOD);

        PaymentMethod cashMethod = new PaymentMethod();
        cashMethod.setPaymentMethodName("Cash");
        cashMethod.setPaymentMethodDescription("You will give cash to cashier");
        cashMethod.setPaymentMethodImage(R.drawable.cash_swift);
        cashMethod.setPaymentOptionId(Constants.CASH_PAYMENT_METHOD);
        // The raw array, null included, is stored on the application before any filtering.
        SwiftFoodApplication.getmInstance().setPaymentMethods(paymentMethodsArray);
        // check booleans of appropriate payment methods
        if(paymentMethodsArray != null && paymentMethodsArray.length > 0){
            // Each id is tested against all four constants. For example, ids arriving as cash then
            // wallet put the cash row first and the wallet row second.
            for(int aPaymentMethod: paymentMethodsArray){
                if(aPaymentMethod == Constants.SWIFT_FOOD_WALLET_PAYMENT_METHOD)
                    paymentMethodList.add(walletMethod);
                if(aPaymentMethod == Constants.MPESA_CHECK_OUT_PAYMENT_METHOD)
                    paymentMethodList.add(mpesaCheckOutMethod);
                if(aPaymentMethod == Constants.MPESA_BUY_GOODS_PAYMENT_METHOD)
                    paymentMethodList.add(buyGoodsMethod);
                if(aPaymentMethod == Constants.CASH_PAYMENT_METHOD)
                    paymentMethodList.add(cashMethod);

            }

        }
        else
            paymentMethodList = new ArrayList<>();
        paymentListAdapter = new PaymentListAdapter(PaymentMethodSelection.this,
                R.layout.payment_method_simple_item_layout, paymentMethodList,true);
        paymentMethodListView.setAdapter(paymentListAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        OtherOption option = (OtherOption) otherOptionsSpinner.getAdapter().getItem(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
