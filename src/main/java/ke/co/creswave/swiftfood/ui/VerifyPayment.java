/*
 * Lets the user enter a phone number and either list the payments pending allocation for it or ask
 * the server to verify a wallet payment for it. onResume loads the logged-in user, picks the
 * bearer token, prepares the list and attaches the click listeners, so the buttons act only after
 * the first resume. Each request reads the shared phoneNumber and userToken fields and runs
 * asynchronously through Retrofit. Results come back through dialogs, toasts, the list adapter and
 * the title text. All three requests handle HTTP 401 the same way: they drop the session and leave
 * this screen.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.PaymentHistoryItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.TransactionRequestDB;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Response;

public class VerifyPayment extends AppCompatActivity {

    private EmptyRecyclerView paymentHistoryView;

    private PaymentHistoryItemAdapter paymentHistoryItemAdapter;
    private Spinner paymentMethodSpinner;
    private TextView titleView;
    /**
     * Read again on every resume, and passed to each list adapter the requests build.
     */
    private ValidToken validToken;
    /**
     * Bearer token for every request: the secondary token for a tablet user who has one, otherwise
     * the main token.
     */
    private String userToken;

    private EditText paymentPhone;

    private LinearLayout verifyButton;

    private ArrayAdapter<CharSequence> adapter;

    private ConstraintLayout paymentVerificationButton;

    /**
     * Starts as null and is set from the phone field on each button press. Every request reads it;
     * reloadPayments uses whatever the last press stored.
     */
    String phoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_payment);
        Utilities.changeStatusBarColor(this);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls below, which configure the action bar
        // this toolbar becomes.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Verify Payment");


        titleView = findViewById(R.id.titleView);
        paymentMethodSpinner = findViewById(R.id.paymentMethodSpinner);
        paymentPhone = findViewById(R.id.input_payment_phone);
        verifyButton = findViewById(R.id.verify_buttons);

        adapter = ArrayAdapter.createFromResource(this, R.array.payment_methods,
                android.R.layout.simple_spinner_item);
        paymentMethodSpinner.setAdapter(adapter);

        paymentVerificationButton = findViewById(R.id.payment_ver_button);

        paymentHistoryView = findViewById(R.id.paymentsHistoryView);

    }

    /**
     * Called from onResume, so the listeners are attached again on each resume. setOnClickListener
     * replaces the earlier listener, so one press never fires twice.
     */
    public void setListeners() {

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // An empty field sends no request, and no other format check is made on the
                // number.
                phoneNumber = paymentPhone.getText().toString();

                if (phoneNumber != null && phoneNumber.length() > 0) {
                    verifyPayment();
                }
            }
        });

        // This button lists pending payments through initPayments, while verifyButton above sends
        // the verification request.
        paymentVerificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = paymentPhone.getText().toString();
                if (phoneNumber.length() > 0) {
                    initPayments();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is reset on each return to the screen; initPayments changes it once a search
        // finds payments.
        titleView.setText("Payments Pending Allocation");


        // Re-read on each resume, so requests use whatever user is stored at that moment.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";

        // Example: a tablet user with a non-null secondary token sends that token. A tablet user
        // whose secondary token is null, or any other user, sends the main token.
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {

            userToken = validToken.getSecondaryToken();

        } else {

            userToken = validToken.getToken();
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VerifyPayment.this);
        paymentHistoryView.setLayoutManager(linearLayoutManager);
        paymentHistoryView.setEmptyView(findViewById(R.id.empty_view));
        // Stops another divider being stacked each time the activity resumes.
        if (paymentHistoryView.getItemDecorationCount() == 0) {
            paymentHistoryView.addItemDecoration(new DividerItemDecoration(VerifyPayment.this, DividerItemDecoration.VERTICAL));
        }

        // Listeners are attached only after userToken is chosen, so no press can send a request
        // before a token is set.
        setListeners();

    }

    /**
     * Sends the same pending-allocation request as initPayments but shows no progress dialog. On a
     * non-empty result it sets the default title rather than the tap prompt.
     */
    public void reloadPayments( ) {

        AppUserService appUserService = Config.createService(AppUserService.class, VerifyPayment.this);
        retrofit2.Call<List<TransactionRequestDB>> paymentsRequest = appUserService.getPaymentsPendingAllocation(phoneNumber,"Bearer " + userToken);
        paymentsRequest.enqueue(new retrofit2.Callback<List<TransactionRequestDB>>() {
            @Override
            public void onResponse(retrofit2.Call<List<TransactionRequestDB>> call, Response<List<TransactionRequestDB>> response) {
                // Got data. Send it to adapter

                if (response.isSuccessful()) {
                    // A new adapter is built for each response instead of updating the old one,
                    // and the body is handed over as received.
                    paymentHistoryItemAdapter = new PaymentHistoryItemAdapter(VerifyPayment.this, response.body(), paymentHistoryView,validToken);
                    paymentHistoryView.setAdapter(paymentHistoryItemAdapter);
                    // Re-evaluates the empty view after the adapter swap, so an empty list shows
                    // the placeholder.
                    paymentHistoryView.initEmptyView();

                    // An empty or null list leaves the title as it was.
                    if (response.body() != null && response.body().size() > 0)
                        titleView.setText("Payments Pending Allocation");


                } else if (response.code() == 401) {

                    // Tablet users keep their main login and lose only the secondary identity,
                    // then go back to DesignationSelection. Every other user has all stored
                    // preferences cleared and returns to Login.
                    if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {

                        ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                        validToken.setSecondaryToken("");
                        validToken.setSecondaryNames("");
                        validToken.setSecondaryUserName("");
                        // Persists the cleared secondary fields through the preference manager
                        // before the next screen starts.
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                        Intent intent = new Intent(VerifyPayment.this, DesignationSelection.class);
                        startActivity(intent);
                        // Zero for both animations turns off the transition.
                        overridePendingTransition(0, 0);
                        // Removes this screen from the back stack, so Back does not return to it
                        // with the rejected token.
                        finish();

                    } else {
                        SwiftFoodApplication.getmInstance().getPrefManager().clear();
                        Intent intent = new Intent(VerifyPayment.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }


                    // Runs in both 401 branches, after finish has been called.
                    Toast.makeText(VerifyPayment.this, "Please Login again", Toast.LENGTH_LONG).show();
                } else {
                    // Any other HTTP status, such as 500, lands here.
                    Toast.makeText(VerifyPayment.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<TransactionRequestDB>> call, Throwable t) {
                // Fires when no HTTP response is usable, such as when the network is down or the
                // body cannot be converted. The cause goes only to the debug log.
                Toast.makeText(VerifyPayment.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null) {
                    // String.valueOf turns a null message into the text null before it is logged.
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /**
     * Lists the payments pending allocation for phoneNumber behind a progress dialog. When any are
     * found, it prompts the user to tap one.
     */
    public void initPayments( ) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(VerifyPayment.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
        pDialog.setTitleText("Verifying Payment...");
        // The dialog can be closed early. The request keeps running, and its callback still
        // updates the list and dismisses the dialog that is already closed.
        pDialog.setCancelable(true);
        pDialog.show();

        AppUserService appUserService = Config.createService(AppUserService.class, VerifyPayment.this);
        retrofit2.Call<List<TransactionRequestDB>> paymentsRequest = appUserService.getPaymentsPendingAllocation(phoneNumber,"Bearer " + userToken);
        paymentsRequest.enqueue(new retrofit2.Callback<List<TransactionRequestDB>>() {
            @Override
            public void onResponse(retrofit2.Call<List<TransactionRequestDB>> call, Response<List<TransactionRequestDB>> response) {
                // Got data. Send it to adapter

                pDialog.dismiss();

                if (response.isSuccessful()) {
                    paymentHistoryItemAdapter = new PaymentHistoryItemAdapter(VerifyPayment.this, response.body(), paymentHistoryView,validToken);
                    paymentHistoryView.setAdapter(paymentHistoryItemAdapter);
                    paymentHistoryView.initEmptyView();

                    if (response.body() != null && response.body().size() > 0)
                        titleView.setText("Click on Payment to Verify");


                } else if (response.code() == 401) {

                    if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {

                        ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                        validToken.setSecondaryToken("");
                        validToken.setSecondaryNames("");
                        validToken.setSecondaryUserName("");
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                        Intent intent = new Intent(VerifyPayment.this, DesignationSelection.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();

                    } else {
                        SwiftFoodApplication.getmInstance().getPrefManager().clear();
                        Intent intent = new Intent(VerifyPayment.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }


                    Toast.makeText(VerifyPayment.this, "Please Login again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VerifyPayment.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<TransactionRequestDB>> call, Throwable t) {

                // Dismissed here too, since a failure never reaches onResponse.
                pDialog.dismiss();
                Toast.makeText(VerifyPayment.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null) {
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });
    }



    /**
     * Asks the server to verify a wallet payment for phoneNumber, then shows the server's message
     * in a success or error dialog.
     */
    public void verifyPayment() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(VerifyPayment.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
        pDialog.setTitleText("Verifying Payment...");
        pDialog.setCancelable(true);
        pDialog.show();

        AppUserService appUserService = Config.createService(AppUserService.class, VerifyPayment.this);
        retrofit2.Call<ApiResponse> verifyRequest = appUserService.verifyWalletPayment(phoneNumber,"Bearer " + userToken);
        verifyRequest.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                // Got data. Send it to adapter

                pDialog.dismiss();

                if (response.isSuccessful()) {

                    // HTTP success only means the call went through; the body's own responseCode
                    // decides the outcome. Example: HTTP 200 with responseCode 200 shows a success
                    // dialog, and HTTP 200 with responseCode 404 shows an error dialog. Both are
                    // titled with the server's message.
                    if (response.body().getResponseCode() == 200) {

                        // This local dialog shadows the progress dialog, which was already
                        // dismissed above.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(VerifyPayment.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText(response.body().getMessage());
                        pDialog.show();

                    } else {

                        final SweetAlertDialog pDialog = new SweetAlertDialog(VerifyPayment.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText(response.body().getMessage());
                        pDialog.show();
                    }



                } else if (response.code() == 401) {

                    if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {

                        ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                        validToken.setSecondaryToken("");
                        validToken.setSecondaryNames("");
                        validToken.setSecondaryUserName("");
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                        Intent intent = new Intent(VerifyPayment.this, DesignationSelection.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();

                    } else {
                        SwiftFoodApplication.getmInstance().getPrefManager().clear();
                        Intent intent = new Intent(VerifyPayment.this, Login.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }


                    Toast.makeText(VerifyPayment.this, "Please Login again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VerifyPayment.this, "Error in parsing", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {

                pDialog.dismiss();
                Toast.makeText(VerifyPayment.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null) {
                    Log.d("error***", String.valueOf(t.getMessage()));
                }
            }
        });
    }

}
