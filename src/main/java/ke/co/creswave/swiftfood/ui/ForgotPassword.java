/*
 * Requests a password reset for a mobile number and moves to activation-code entry when the server
 * accepts it. Listeners are attached in onResume; the button checks that the field is not empty,
 * shows a cancelable progress dialog and sends the trimmed number. When the reply body carries
 * code 200, a success dialog appears, and dismissing it stores a coming-from marker with the
 * formatted number, opens ActivationCodeEntry and closes this screen. Any other body code shows a
 * warning with the server message, and HTTP errors or failures show a toast.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rilixtech.CountryCodePicker;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.ForgotPasswordService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity  {


    private AppCompatEditText input_mobilenumber;
    private AppCompatEditText input_password;
    private Button btn_fb_login;
    private TextView link_forgotpassword;
    private Button activateButton;
    private ProgressBar progress;
    CountryCodePicker ccp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Utilities.changeStatusBarColor(this);
        progress=findViewById(R.id.progress);
        input_mobilenumber = findViewById(R.id.input_mobilenumber);
        btn_fb_login=findViewById(R.id.activate_button);
        ccp = findViewById(R.id.ccp);
        // Hides the search box in the country picker's selection dialog.
        ccp.setSelectionDialogShowSearch(false);
        activateButton = findViewById(R.id.activate_button);
    }


    @Override
    public void onResume(){
       super.onResume();
        // The listener is attached on each resume; every call replaces the previous click
        // listener, so one request is sent per tap.
        setListeners();
    }

    public void setListeners(){

        activateButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Only a zero-length field is rejected: setError marks the field and no
                       // request or dialog is started.
                       if(input_mobilenumber.getText().toString().length()==0){
                            input_mobilenumber.setError("Mobile Number Required");
                        }else{
                           final SweetAlertDialog pDialog = new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.PROGRESS_TYPE);
                           pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                           pDialog.setTitleText("Please wait...");
                           // The user can cancel the progress dialog with back, but the request
                           // keeps running and its callback still acts.
                           pDialog.setCancelable(true);
                           pDialog.show();

                            Config.createService(ForgotPasswordService.class, ForgotPassword.this)
                                    .forgotPasswordAppUser(input_mobilenumber.getText().toString().trim())
                                    .enqueue(new Callback<ApiResponse>() {
                                        @Override
                                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                            if (response.isSuccessful()) {
                                                pDialog.dismiss();
                                                // From here the outcome depends on the body's own
                                                // response code, not on the HTTP status that was
                                                // already checked.
                                                final ApiResponse apiResponse = response.body();

                                                if(apiResponse.getResponseCode() == 200){

                                                    SweetAlertDialog pDialog = new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.SUCCESS_TYPE);
                                                    pDialog.setTitleText(apiResponse.getMessage());
                                                    // Navigation is tied to dismissal, so it happens
                                                    // however the success dialog closes, including
                                                    // through the confirm button below.
                                                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            // The value sent to the server is the trimmed field
                                                            // text, while the value stored here and passed on
                                                            // goes through Utilities.formatNumber.
                                                            SwiftFoodApplication.getmInstance().getPrefManager().
                                                                    storeCommingFrom("ACTIVATION",
                                                                    Utilities.formatNumber(input_mobilenumber.getText().toString()));
                                                            Intent intent = new Intent(ForgotPassword.this, ActivationCodeEntry.class);
                                                            intent.putExtra("userName",
                                                                    Utilities.formatNumber(input_mobilenumber.getText().toString()));
                                                            startActivity(intent);
                                                            overridePendingTransition( 0, 0);
                                                            // Finishing after the new activity starts keeps back
                                                            // navigation from returning to this form.
                                                            finish();
                                                        }
                                                    });

                                                    // The confirm handler dismisses the dialog, which
                                                    // fires the dismiss listener above and performs the
                                                    // navigation.
                                                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    pDialog.show();
                                                } else {
                                                    // The user stays on this screen with the number
                                                    // still entered, so they can correct it and tap
                                                    // again.
                                                    SweetAlertDialog pDialog = new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.WARNING_TYPE);
                                                    pDialog.setTitleText(apiResponse.getMessage());
                                                    pDialog.show();
                                                }
                                            } else if(response.code() == 401){
                                                Toast.makeText(ForgotPassword.this, "Login again", Toast.LENGTH_LONG).show();
                                                pDialog.dismiss();
                                            } else {
                                                // Every non-401 HTTP error shows the same connection
                                                // message as a network failure.
                                                Toast.makeText(ForgotPassword.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                                                pDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                                            // The progress dialog is closed before the toast so
                                            // the message is not covered.
                                            pDialog.dismiss();
                                            Toast.makeText(ForgotPassword.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                                            if (t != null) {
                                                Log.d("error***", String.valueOf(t.getMessage()));
                                            }
                                        }
                                    });
                        }
                    }
                }
        );




    }





}
