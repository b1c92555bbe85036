/*
 * Lets a user finish a password reset by entering an activation code and a new password twice. The
 * user name sent with the reset is read from preferences through getPhoneNumberResetPassword on
 * each resume. Submitting builds a ResetPassword and sends it through ForgotPasswordService while
 * a progress dialog shows. On a server-confirmed success it clears the stored coming-from value
 * and moves to Login once the success dialog closes. The forgot-password link clears the same
 * value and returns to ForgotPassword.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.ResetPassword;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.ForgotPasswordService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationCodeEntry extends AppCompatActivity {
    /**
     * Link back to the forgot-password screen.
     */
    private TextView link_forgot_password;
    private AppCompatEditText input_activation_code;
    private AppCompatEditText input_password;
    private AppCompatEditText input_confirm_password;
    private Button activate_button;

    /**
     * Set in onResume before the listeners are attached, so each submission uses the value read at
     * the last resume.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_entry);
        Utilities.changeStatusBarColor(ActivationCodeEntry.this);
        input_activation_code = findViewById(R.id.input_activation_code);
        input_password = findViewById(R.id.input_password);
        input_confirm_password = findViewById(R.id.input_confirm_password);

        activate_button = findViewById(R.id.activate_button);
        link_forgot_password = findViewById(R.id.link_forgotpassword);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a value stored while this screen was in the background is
        // picked up.
        userName = SwiftFoodApplication.getmInstance().getPrefManager().getPhoneNumberResetPassword();
        // setOnClickListener replaces earlier handlers, so repeated resumes do not stack them.
        setListeners();

    }

    public void setListeners() {
        link_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the coming-from value with two empty strings before leaving, the same
                // reset done after a successful password change.
                SwiftFoodApplication.getmInstance().getPrefManager().storeCommingFrom("","");
                Intent intent = new Intent(ActivationCodeEntry.this, ForgotPassword.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack behind ForgotPassword.
                finish();
                overridePendingTransition(0, 0);

            }
        });

        activate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on the Editable's raw length, so whitespace counts as
                // input; none of the values is trimmed before sending.
                if (input_activation_code.getText().length() > 0 && input_password.getText().length() > 0 && input_confirm_password.getText().length() > 0) {
                    // Exact match required. For example, "pass1" and "pass1 " differ and lead to
                    // the mismatch errors below.
                    if (input_password.getText().toString().equals(input_confirm_password.getText().toString())) {
                        ResetPassword resetPassword = new ResetPassword();
                        resetPassword.setActivationCode(input_activation_code.getText().toString());
                        resetPassword.setUsername(userName);
                        resetPassword.setPassword(input_password.getText().toString());


                        // Cancelable, so the user can close it while the request keeps running;
                        // the callbacks still run and call dismiss on it.
                        SweetAlertDialog pDialog = new SweetAlertDialog(ActivationCodeEntry.this, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                        pDialog.setTitleText("Please wait...");
                        pDialog.setCancelable(true);
                        pDialog.show();

                        // The request carries only the ResetPassword body, with no bearer token.
                        Config.createService(ForgotPasswordService.class, ActivationCodeEntry.this).resetPasswordAppUser(resetPassword).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response.isSuccessful()) {
                                    // The progress dialog is dismissed in each branch separately:
                                    // here for a 2xx reply, and inside the 401 and other-code
                                    // branches below.
                                    pDialog.dismiss();
                                    ApiResponse apiResponse = response.body();

                                    // An HTTP success can still carry a failure, so the body's
                                    // responseCode decides. Only 200 clears the stored value and
                                    // leads on to Login; any other code shows the server message
                                    // as a warning and stays here.
                                    if (apiResponse.getResponseCode() == 200) {
                                        SwiftFoodApplication.getmInstance().getPrefManager().storeCommingFrom("","");
                                        SweetAlertDialog pDialog = new SweetAlertDialog(ActivationCodeEntry.this, SweetAlertDialog.SUCCESS_TYPE);
                                        pDialog.setTitleText(apiResponse.getMessage());
                                        // Navigation is tied to dismissal rather than to the
                                        // button, so any way the success dialog closes leads to
                                        // Login and finishes this screen.
                                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(ActivationCodeEntry.this, Login.class);
                                                startActivity(intent);
                                                overridePendingTransition(0, 0);
                                                finish();
                                            }
                                        });
                                        // The confirm button only dismisses, which triggers the
                                        // dismiss listener above.
                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                        pDialog.show();
                                    } else {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(ActivationCodeEntry.this, SweetAlertDialog.WARNING_TYPE);
                                        pDialog.setTitleText(apiResponse.getMessage())
                                                .show();
                                    }
                                } else {
                                    // Rejected request. The coming-from value is cleared first. A
                                    // tablet user then has the secondary token, names and user
                                    // name blanked and goes to DesignationSelection, while any
                                    // other user has all preferences cleared and goes to Login.
                                    if (response.code() == 401) {
                                        SwiftFoodApplication.getmInstance().getPrefManager().storeCommingFrom("","");
                                        if(SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()){
                                            ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                                            validToken.setSecondaryToken("");
                                            validToken.setSecondaryNames("");
                                            validToken.setSecondaryUserName("");
                                            SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken,true);
                                            Intent intent=new Intent(ActivationCodeEntry.this,DesignationSelection.class);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }else{
                                            SwiftFoodApplication.getmInstance().getPrefManager().clear();

                                            Intent intent=new Intent(ActivationCodeEntry.this,Login.class);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }



                                        Toast.makeText(ActivationCodeEntry.this, "Please Login again", Toast.LENGTH_LONG).show();
                                        // Dismissed after finish() has been requested; finish()
                                        // does not end the activity at once, so the dialog can
                                        // still be closed here.
                                        pDialog.dismiss();
                                    } else {
                                        // Any other non-2xx code shows this toast and leaves the
                                        // user on the form to try again.
                                        Toast.makeText(ActivationCodeEntry.this, "Error in parsing", Toast.LENGTH_LONG).show();
                                        pDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                // Retrofit calls this for network errors or failures processing
                                // the reply; the form keeps its text so the user can retry.
                                pDialog.dismiss();
                                Toast.makeText(ActivationCodeEntry.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                                if (t != null)
                                    Log.d("error***", String.valueOf(t.getMessage()));
                            }
                        });

                    } else {
                        input_password.setError("New Password & Re-Enter Password don't match");
                        input_confirm_password.setError("New Password & Re-Enter Password don't match");
                    }

                } else {
                    // Each empty field gets its own error in the same pass, so all blanks are
                    // shown at once.
                    if (input_activation_code.getText().length() == 0) {
                        input_activation_code.setError("Activation Code required");
                    }
                    if (input_password.getText().length() == 0) {
                        input_password.setError("New Password required");
                    }
                    if (input_confirm_password.getText().length() == 0) {
                        input_confirm_password.setError("Confirm Password required");
                    }
                }

            }
        });
    }
}
