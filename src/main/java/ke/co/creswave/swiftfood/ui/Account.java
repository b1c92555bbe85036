/*
 * Shows and edits the logged-in user's profile, and changes their password from a dialog. onCreate
 * binds the form views and creates an empty Dialog. Each onResume fills the dialog layout if it is
 * closed, reattaches click listeners, re-reads the stored user to pick a bearer token, and reloads
 * the profile from the server. The fields validToken and userToken are set in onResume and read by
 * every later request, so no request can be sent before the first resume. A 401 on the profile
 * load sends the user to designation selection or login, while a 401 on either save only shows a
 * toast.
 */
package ke.co.creswave.swiftfood.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.User;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Account extends AppCompatActivity {
    /**
     * changePassword opens the password dialog; saveChangesButton submits the four profile fields.
     */
    private TextView changePassword, saveChangesButton;
    private AppCompatEditText firstNameText;
    private AppCompatEditText lastNameText;
    private AppCompatEditText emailText;
    private AppCompatEditText mobileText;

    /**
     * Created once in onCreate and kept for the activity's life; the dialog views below are looked
     * up again each time initDialog runs.
     */
    private Dialog changePasswordDialog;
    private TextView cancelChangePassword;
    private TextView saveChangePassword;

    private AppCompatEditText currentPasswordText;
    private AppCompatEditText newPasswordText;
    private AppCompatEditText confirmPasswordText;


    /**
     * Stored user, re-read on each resume; here it is only used to choose userToken.
     */
    private ValidToken validToken;
    /**
     * Bearer value sent with the profile load and both save requests; it is set in onResume before
     * any of them can run.
     */
    private String userToken;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Utilities.changeStatusBarColor(Account.this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Account");


        firstNameText = findViewById(R.id.input_first_name);
        lastNameText = findViewById(R.id.input_last_name);
        emailText = findViewById(R.id.input_email);
        mobileText = findViewById(R.id.input_mobile_number);

        changePassword = findViewById(R.id.changePassword);
        saveChangesButton = findViewById(R.id.edit);

        // Only the empty dialog is created here. Its content is set in initDialog on each resume
        // that finds it closed.
        changePasswordDialog = new Dialog(this);

    }

    /**
     * Sets the change-password layout as the dialog's content and looks up its buttons and fields.
     * Calling setContentView again replaces the earlier views, so text typed into a closed dialog
     * is lost on the next resume that runs this. MATCH_PARENT makes the dialog as wide as the
     * window, while its height wraps the layout.
     */
    public void initDialog() {
        changePasswordDialog.setContentView(R.layout.dialog_change_password);
        changePasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelChangePassword = changePasswordDialog.findViewById(R.id.buttonCancel);
        saveChangePassword = changePasswordDialog.findViewById(R.id.buttonOk);

        currentPasswordText = changePasswordDialog.findViewById(R.id.editTextCurrentPassword);
        newPasswordText = changePasswordDialog.findViewById(R.id.editTextPassword);
        confirmPasswordText = changePasswordDialog.findViewById(R.id.editTextConfirmPassword);
    }


    @Override
    public void onResume() {
        super.onResume();
        // initDialog must come before setListeners, because the listeners attach to the views
        // initDialog has just looked up. A dialog still open keeps its views and typed text.
        if (!changePasswordDialog.isShowing()) {
            initDialog();
        }
        setListeners();

        // Read on every resume rather than once, so requests use whatever user is stored at that
        // moment.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";

        // Secondary token only for a tablet user who has one. For example, a tablet user with a
        // null secondary token, or a non-tablet user with any secondary token, sends getToken().
        if(validToken.isTabletUser() && validToken.getSecondaryToken() != null){
            userToken = validToken.getSecondaryToken();
        }else{
            userToken = validToken.getToken();
        }

        // Must come after userToken is set, because the request reads it.
        initUserProfile();


    }

    /**
     * Fetches the user asynchronously and fills the four fields on a 2xx reply. The mobile field
     * is filled from the user name, which is also where saving writes it back.
     */
    public void initUserProfile() {
        Config.createService(AppUserService.class, Account.this).getUser("Bearer " + userToken).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    User user = response.body();
                    firstNameText.setText(user.getFirstName());
                    lastNameText.setText(user.getLastName());
                    mobileText.setText(user.getUserName());
                    emailText.setText(user.getEmail());
                } else {
                    // Rejected token. A tablet user keeps the main login but has the secondary
                    // token, names and user name blanked, then goes to DesignationSelection. Any
                    // other user has all stored preferences cleared and goes to Login. Both paths
                    // finish this activity with no transition animation.
                    if (response.code() == 401) {

                        // The choice uses the user read fresh from preferences, not the validToken
                        // field set in onResume.
                        if(SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()){
                            ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                            validToken.setSecondaryToken("");
                            validToken.setSecondaryNames("");
                            validToken.setSecondaryUserName("");
                            SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken,true);
                            Intent intent=new Intent(Account.this,DesignationSelection.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }else{
                            SwiftFoodApplication.getmInstance().getPrefManager().clear();

                            Intent intent=new Intent(Account.this,Login.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }


                        // Reached on both paths. finish() only requests the end of the activity,
                        // so the toast still appears over the next screen.
                        Toast.makeText(Account.this, "Please Login again", Toast.LENGTH_LONG).show();
                    } else {
                        // Any other non-2xx code lands here.
                        Toast.makeText(Account.this, "Error in parsing", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Retrofit calls this for network errors or failures processing the reply, not for
                // HTTP error codes; the fields keep their previous text.
                Toast.makeText(Account.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null)
                    Log.d("error***", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Attaches the click handlers for the form and the dialog. It runs on every resume;
     * setOnClickListener replaces any earlier handler, so handlers do not pile up. The dialog
     * buttons used here are the fields set by initDialog, which must have run at least once.
     */
    public void setListeners() {

        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs first name, last name, email and mobile number to be non-empty.
                // The check is on raw length, so whitespace-only text passes.
                if (firstNameText.getText().toString().length() > 0 && lastNameText.getText().toString().length() > 0 && emailText.getText().toString().length() > 0 && mobileText.getText().toString().length() > 0) {

                    // The mobile number is sent as the user name, matching how initUserProfile
                    // fills that field. All four values are sent as typed, without trimming.
                    User user = new User();
                    user.setFirstName(firstNameText.getText().toString());
                    user.setLastName(lastNameText.getText().toString());
                    user.setEmail(emailText.getText().toString());
                    user.setUserName(mobileText.getText().toString());
                    // Shown while the request runs. Because it is cancelable, the user can close
                    // it without stopping the request, and the callbacks still run.
                    SweetAlertDialog pDialog = new SweetAlertDialog(Account.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                    pDialog.setTitleText("Updating profile...");
                    pDialog.setCancelable(true);
                    pDialog.show();

                    Config.createService(AppUserService.class, Account.this).updateUserProfile(user,"Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // Dismissed first so it closes on every reply. The success and warning
                            // dialogs below declare their own local pDialog, which shadows this
                            // one.
                            pDialog.dismiss();
                            if (response.isSuccessful()) {
                                ApiResponse apiResponse = response.body();
                                // An HTTP success can still carry a failure, so the body's
                                // responseCode chooses between the success and warning dialog.
                                // Both are titled with the server message.
                                if (apiResponse.getResponseCode() == 200) {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(Account.this, SweetAlertDialog.SUCCESS_TYPE);
                                    pDialog.setTitleText(apiResponse.getMessage())
                                            .show();
                                } else {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(Account.this, SweetAlertDialog.WARNING_TYPE);
                                    pDialog.setTitleText(apiResponse.getMessage())
                                            .show();
                                }
                            } else {
                                // Unlike initUserProfile, a 401 here only shows a toast and leaves
                                // stored credentials and the current screen unchanged.
                                if (response.code() == 401) {
                                    Toast.makeText(Account.this, "Login again", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(Account.this, "Error in parsing", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // Closes the progress dialog before reporting the failure, so it never
                            // stays up after the call ends.
                            pDialog.dismiss();
                            Toast.makeText(Account.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                            if (t != null)
                                Log.d("error***", String.valueOf(t.getMessage()));
                        }
                    });
                } else {
                    // Every empty field is marked in one pass, so a form with two blanks shows two
                    // errors.
                    if (firstNameText.getText().length() == 0) {
                        firstNameText.setError("First name required");
                    }
                    if (lastNameText.getText().length() == 0) {
                        lastNameText.setError("Last name required");
                    }
                    if (emailText.getText().length() == 0) {
                        emailText.setError("Email required");
                    }
                    if (mobileText.getText().length() == 0) {
                        mobileText.setError("Mobile number required");
                    }
                }
            }
        });

        // Only closes the dialog; its fields keep their text until initDialog next replaces its
        // content.
        cancelChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordDialog.dismiss();
            }
        });

        saveChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three fields must be non-empty before the new and repeated passwords are
                // compared.
                if (currentPasswordText.getText().toString().length() > 0 && newPasswordText.getText().toString().length() > 0 && confirmPasswordText.getText().toString().length() > 0) {
                    // The comparison uses the untrimmed text, but the values sent are trimmed.
                    // "abc " and "abc" fail to match, while "abc " typed in both fields is sent as
                    // "abc".
                    if (newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())) {
                        User user = new User();
                        user.setOldPassword(currentPasswordText.getText().toString().trim());
                        user.setPassword(newPasswordText.getText().toString().trim());
                        // No progress dialog is shown for this request, and no branch of the
                        // callback closes the change-password dialog; the cancel handler above
                        // dismisses it.
                        Config.createService(AppUserService.class, Account.this).updateUserPassword(user, "Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                                if (response.isSuccessful()) {
                                    ApiResponse apiResponse = response.body();
                                    // As with the profile save, the body's responseCode, not the
                                    // HTTP status, chooses the success or warning dialog.
                                    if (apiResponse.getResponseCode() == 200) {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(Account.this, SweetAlertDialog.SUCCESS_TYPE);
                                        pDialog.setTitleText(apiResponse.getMessage())
                                                .show();
                                    } else {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(Account.this, SweetAlertDialog.WARNING_TYPE);
                                        pDialog.setTitleText(apiResponse.getMessage())
                                                .show();
                                    }
                                } else {
                                    // A 401 only shows a toast here; stored credentials are left
                                    // as they are.
                                    if (response.code() == 401) {
                                        Toast.makeText(Account.this, "Login again", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(Account.this, "Error in parsing", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Toast.makeText(Account.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                                if (t != null)
                                    Log.d("error***", String.valueOf(t.getMessage()));
                            }
                        });
                    } else {
                        // Both new-password fields get the error, since either one may hold the
                        // wrong value.
                        newPasswordText.setError("New Password & Repeat Password Don't match");
                        confirmPasswordText.setError("New Password & Repeat Password Don't match");
                    }
                } else {
                    // Each empty field gets its own error in the same pass.
                    if (currentPasswordText.getText().toString().length() == 0) {

                        currentPasswordText.setError("Current Password Required");
                    }
                    if (newPasswordText.getText().toString().length() == 0) {

                        newPasswordText.setError("New Password Required");
                    }
                    if (confirmPasswordText.getText().toString().length() == 0) {

                        confirmPasswordText.setError("Repeat New Password Required");
                    }
                }
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog with the views initDialog last set; text typed earlier stays
                // until a resume with the dialog closed runs initDialog again.
                changePasswordDialog.show();
            }
        });
    }
}
