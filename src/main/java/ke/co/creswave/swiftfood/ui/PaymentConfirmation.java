/*
 * Shows M-PESA payment instructions for the current order and lets the user confirm a payment by
 * entering the phone number they paid from. The payment details come from an ApiResponse held on
 * SwiftFoodApplication. onResume fills the views from it in initUI, attaches the confirm handler
 * and starts a six-minute inactivity timer; onUserInteraction restarts the timer and onPause
 * cancels it. Confirming posts that ApiResponse, with the entered phone number set on it, to
 * RestaurantService using a bearer token chosen in onCreate. After a successful confirmation, or
 * when the timer fires while the screen is in front, the application's current order is replaced
 * with an empty one.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;


import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.PaymentMethod;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentConfirmation extends AppCompatActivity {
    private LinearLayoutManager mLayoutManager;
    private List<PaymentMethod> paymentMethodList;
    private LinearLayoutCompat accountNumberSection;
    private EditText phoneNumberText;
    private ValidToken validToken;
    private TextView paybillTitle;
    private TextView accountNumberText;
    private TextView paybillText;
    private TextView paymentAmountText;
    private TextView paymentProcessTill;
    private RecyclerView paymentMethodListView;
    private ConstraintLayout paymentConfirmationButton;
    Handler handler;
    Runnable autoLogoutRunnable;
    private String userToken;
    private TextView paybillNumberText;
    /**
     * True only between onResume and onPause; the timer callback checks it so that it does nothing
     * unless the screen is in front.
     */
    private boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);


        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        // A tablet user with a non-null secondary token pays under that token; otherwise the
        // primary token is used. userToken is assigned only here, so the choice holds for the life
        // of the activity.
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();
        }

        handler = new Handler();
        autoLogoutRunnable = new Runnable() {
            @Override
            public void run() {

                // Acts only when the stored user has auto-logout enabled and the screen is
                // resumed; it resets the current order to an empty item list and opens
                // DesignationSelection.
                if (validToken.isAutoLogOut() && isResumed) {

                    List<OrderItem> orderItems = new ArrayList<>();
                    Order order = new Order();
                    order.setOrderItems(orderItems);
                    SwiftFoodApplication.getmInstance().setCurrentOrder(order);

                    Intent i = new Intent(PaymentConfirmation.this, DesignationSelection.class);
                    startActivity(i);
                }

            }
        };

        Utilities.changeStatusBarColor(PaymentConfirmation.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        paymentMethodListView = findViewById(R.id.payment_method_list);
        paymentAmountText = findViewById(R.id.paymentAmountText);
        paymentProcessTill = findViewById(R.id.paymentProcessTill);

        paymentMethodListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(PaymentConfirmation.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paymentMethodListView.setLayoutManager(mLayoutManager);
        paymentMethodListView.setItemAnimator(new DefaultItemAnimator());
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        paymentMethodList = new ArrayList<>();
        paybillTitle = findViewById(R.id.paybillTitle);
        paybillText = findViewById(R.id.paybillText);
        accountNumberText = findViewById(R.id.accountNumberText);
        accountNumberSection = findViewById(R.id.accountNumberSection);
        phoneNumberText = findViewById(R.id.input_phone_number);

        paymentConfirmationButton = findViewById(R.id.basket_button);

    }

    public void setListeners() {

        paymentConfirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNumber = phoneNumberText.getText().toString();
                ApiResponse paymentMethodResponse = SwiftFoodApplication.getmInstance().getPaymentMethodResponse();

                // Only emptiness is checked, so any non-empty text is sent, trimmed. The progress
                // dialog can be cancelled, but that does not stop the request; its callbacks still
                // run and dismiss the dialog.
                if (phoneNumber.length() == 0) {
                    phoneNumberText.setError("Please Enter Phone Number you have paid with");
                } else {

                    final SweetAlertDialog pDialog = new SweetAlertDialog(PaymentConfirmation.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                    pDialog.setTitleText("Confirm Payment...Please wait...");
                    pDialog.setCancelable(true);
                    pDialog.show();

                    // The phone number is set on the ApiResponse returned by
                    // getPaymentMethodResponse, and that same object is posted as the request
                    // body.
                    paymentMethodResponse.setPhoneNumber(phoneNumberText.getText().toString().trim());

                    RestaurantService restaurantService = Config.createService(RestaurantService.class, PaymentConfirmation.this);

                    // The token is sent as a Bearer authorization value; for example, a token abc
                    // becomes "Bearer abc".
                    restaurantService.confirmPayment(paymentMethodResponse, "Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            pDialog.dismiss();
                            if (response.isSuccessful()) {
                                // Only a 200 status shows the success dialog; another 2xx status,
                                // such as 201, just dismisses the progress dialog and shows
                                // nothing.
                                if (response.code() == 200) {

                                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PaymentConfirmation.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(response.body().getMessage());
                                    sweetAlertDialog.show();

                                    // Navigation waits until the success dialog is dismissed. The
                                    // current order is reset first. Then a no-login session, or a
                                    // tablet user with a secondary token, has that secondary token
                                    // cleared in preferences and goes to DesignationSelection; any
                                    // other user simply returns to the previous screen.
                                    sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {


                                            dialogInterface.dismiss();

                                            List<OrderItem> orderItems = new ArrayList<>();
                                            Order order = new Order();
                                            order.setOrderItems(orderItems);
                                            SwiftFoodApplication.getmInstance().setCurrentOrder(order);

                                            if(SwiftFoodApplication.getmInstance().isNoLogin()){
                                                SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();
                                                finish();
                                                Intent i = new Intent(PaymentConfirmation.this, DesignationSelection.class);
                                                startActivity(i);
                                            }else {

                                                if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
                                                    SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();
                                                    finish();
                                                    Intent i = new Intent(PaymentConfirmation.this, DesignationSelection.class);
                                                    startActivity(i);
                                                } else {
                                                    finish();
                                                }
                                            }
                                        }
                                    });

                                }
                            } else {

                                // A 401 is answered with a prompt to log in again; every other
                                // non-2xx status gets a generic parsing message.
                                if (response.code() == 401) {
                                    Toast.makeText(PaymentConfirmation.this, "Login again", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PaymentConfirmation.this, "Error in parsing", Toast.LENGTH_LONG).show();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            pDialog.dismiss();
                            Toast.makeText(PaymentConfirmation.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                            // The message can be null, which String.valueOf turns into the text
                            // "null" instead of failing.
                            if (t != null) {
                                Log.d("error***", String.valueOf(t.getMessage()));
                            }
                        }
                    });


                }

            }
        });

    }





    public void initUI() {

        // Reads the payment details again on every resume. In a no-login session the phone field
        // is left for the user to fill; otherwise it is prefilled with the stored number passed
        // through Utilities.reformatPhoneNumber.
        ApiResponse paymentMethodResponse =  SwiftFoodApplication.getmInstance().getPaymentMethodResponse();

        if(!SwiftFoodApplication.getmInstance().isNoLogin()){
            phoneNumberText.setText(Utilities.reformatPhoneNumber(paymentMethodResponse.getPhoneNumber()));
        }

        String paymentType = paymentMethodResponse.getPaymentType();

        // Only two payment types change the views: the paybill type shows the account section with
        // the business and account numbers, and the buy-goods type hides that section and spells
        // out the till steps and amount. Any other type leaves the views as laid out.
        switch (paymentType) {
            case "CustomerPayBillOnline":
                accountNumberSection.setVisibility(View.VISIBLE);
                paybillTitle.setText("Mpesa Paybill");
                paybillText.setText(paymentMethodResponse.getPaymentNumber());
                accountNumberText.setText(paymentMethodResponse.getPaymentAccount());
                break;
            case "CustomerBuyGoodsOnline":
                accountNumberSection.setVisibility(View.GONE);
                paybillTitle.setText("Mpesa Till Number");
                paybillText.setText(paymentMethodResponse.getPaymentNumber());

                // Built from the same number and amount shown on screen; for a till number 123456
                // and an amount of 500, steps 4 and 5 read "Till Number 123456" and "Pay KES 500".
                String paymentProcess = "1. Open M-PESA Menu on your phone\n" +
                        "2. Lipa na M-PESA\n" +
                        "3. Buy Goods and Services\n" +
                        "4. Till Number " + paymentMethodResponse.getPaymentNumber() + "\n" +
                        "5. Pay KES " + paymentMethodResponse.getAmountToPay() + "\n" +
                        "6. Wait for M-PESA Payment Message";

                paymentProcessTill.setText(paymentProcess);
                // Appending "" turns the amount into a String; an int passed directly to setText
                // would be read as a string resource id.
                paymentAmountText.setText(paymentMethodResponse.getAmountToPay() + "");
                break;
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        initUI();
        // setListeners runs on every resume; the click handler is replaced, not added, so repeated
        // resumes do not stack it.
        setListeners();
        startHandler();
        // The flag is set after the timer is posted; with a six-minute delay, the runnable cannot
        // run before the flag is set.
        isResumed = true;

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch, key or trackball event restarts the full countdown; removing the pending
        // runnable first keeps only one posted at a time.
        stopHandler();//stop first and then start
        startHandler();
    }
    public void stopHandler() {
        handler.removeCallbacks(autoLogoutRunnable);
    }

    public void startHandler() {
        // 360000 ms is 6 × 60 × 1000, which is six minutes.
        handler.postDelayed(autoLogoutRunnable,360000);//for 6 minutes
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag and removing the callback both keep the timer from acting while the
        // activity is not in front.
        isResumed = false;

        stopHandler();

    }

}
