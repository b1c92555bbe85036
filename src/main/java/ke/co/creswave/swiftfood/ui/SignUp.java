/*
 * Registers a new account. The sign-up button checks five text fields in a fixed order and builds
 * a User whose user name is the mobile number. sendSignUpRequest then posts it through the
 * external service while a progress bar and a progress dialog are shown. A reply counts as success
 * only when the HTTP call succeeds and the body's own response code is 200; in that case the
 * server message is shown and the Login screen replaces this one. The other links lead to Login or
 * ForgotPassword, each finishing this activity so it leaves the back stack.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.User;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.ExternalService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp extends AppCompatActivity {

    private ProgressBar progress;
    private TextView link_login,link_forgotpassword;
    private AppCompatEditText input_email, input_password, input_first_name, input_last_name,input_mobilenumber;
    private Button sign_up_button;
    CountryCodePicker ccp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_swift);
        Utilities.changeStatusBarColor(this);
        // link to login view
        link_login = findViewById(R.id.link_login);
        link_forgotpassword = findViewById(R.id.link_forgotpassword);
        sign_up_button = findViewById(R.id.sign_up_button);
        input_first_name = findViewById(R.id.input_first_name);
        input_last_name = findViewById(R.id.input_last_name);
        input_mobilenumber = findViewById(R.id.input_mobilenumber);
        input_email = findViewById(R.id.input_email);
        input_password = findViewById(R.id.input_password);
        progress = findViewById(R.id.progress);
        ccp = findViewById(R.id.ccp);
        ccp.setSelectionDialogShowSearch(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are reattached on each resume; a view keeps only its latest click listener, so
        // repeated resumes do not stack handlers.
        setListeners();
    }

    /**
     * method to set listeners on the views of the activity
     */
    public void setListeners(){

        link_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(SignUp.this,Login.class);
                startActivity(mIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        link_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(SignUp.this,ForgotPassword.class);
                startActivity(mIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        sign_up_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first empty field is flagged, checked in the order first name, last
                // name, email, mobile number, password, and the handler returns without sending a
                // request.
                if(TextUtils.isEmpty(input_first_name.getText())){
                    input_first_name.setError("First Name required");
                    return;
                }
                if(TextUtils.isEmpty(input_last_name.getText())){
                    input_last_name.setError("Last Name required");
                    return;
                }
                if(TextUtils.isEmpty(input_email.getText())){
                    input_email.setError("Email required");
                    return;
                }
                if(TextUtils.isEmpty(input_mobilenumber.getText())){
                    input_mobilenumber.setError("Mobile Number required");
                    return;
                }
                if(TextUtils.isEmpty(input_password.getText())){
                    input_password.setError("Password required");
                    return;
                }

                String mobileNumber = input_mobilenumber.getText().toString();
                String password = input_password.getText().toString();

                String firstName = input_first_name.getText().toString();
                String lastName = input_last_name.getText().toString();
                String email = input_email.getText().toString();


                User newUser = new User();
                // The mobile number doubles as the account's user name, the same field the session
                // login screen sends as the user name.
                newUser.setUserName(mobileNumber);
                newUser.setPassword(password);

                newUser.setFirstName(firstName);
                newUser.setLastName(lastName);
                newUser.setEmail(email);

                sendSignUpRequest(newUser);
            }
        });

    }


    public void sendSignUpRequest(final User newUser){

        // The button stays unclickable until a callback runs, preventing a second request while
        // one is pending.
        sign_up_button.setClickable(false);
        progress.setVisibility(View.VISIBLE);

        // A modal progress indicator is shown alongside the inline progress bar; both are cleared
        // in each callback.
        final SweetAlertDialog progressDialog = new SweetAlertDialog(SignUp.this,SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#ff7d47"));
        progressDialog.setTitleText("Loading ...");
        // The user can cancel the dialog, but that only hides it; the call keeps running, and both
        // callbacks still dismiss the dialog and restore the button.
        progressDialog.setCancelable(true);
        progressDialog.show();

        ExternalService externalService = Config.createService(ExternalService.class, SignUp.this);
        Call<ApiResponse> call = externalService.createUser(newUser);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                sign_up_button.setClickable(true);
                progress.setVisibility(View.GONE);
                progressDialog.dismissWithAnimation();
                if(response.isSuccessful()){
                    ApiResponse globalResponse = response.body();
                    // A successful HTTP status is not enough: the body carries its own response
                    // code, and only 200 moves on to Login; any other code shows the server's
                    // message and keeps the form.
                    if(globalResponse.getResponseCode() == 200){
                        Toast.makeText(SignUp.this, globalResponse.getMessage(), Toast.LENGTH_LONG).show();
                        // Finishing after starting Login removes the sign-up form, so pressing
                        // back does not return to the submitted form.
                        Intent mIntent = new Intent(SignUp.this,Login.class);
                        startActivity(mIntent);
                        finish();
                        overridePendingTransition(0, 0);
                    }else{
                        Toast.makeText(SignUp.this, globalResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Any non-success HTTP status, 401 or otherwise, shows the same authentication
                    // message.
                    if(response.code() == 401){
                        Toast.makeText(SignUp.this,"Authentication error, try again later",Toast.LENGTH_LONG).show();

                    }
                    else{
                        Toast.makeText(SignUp.this,"Authentication error, try again later",Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                sign_up_button.setClickable(true);
                progress.setVisibility(View.GONE);
                progressDialog.dismissWithAnimation();
                // The throwable's message is appended after the fixed prefix, so the toast also
                // shows the underlying cause.
                String message = "Check network connection " + t.getMessage() ;
                Toast.makeText(SignUp.this,message,Toast.LENGTH_LONG).show();
            }
        });

    }

}
