/*
 * Signs in a second account on top of an already stored user. After basic field checks, the
 * entered mobile number and password go to the login service. A successful reply whose rights
 * include "Mobile App" or "All" is copied into the secondary fields of the stored user rather than
 * replacing it. onCreate loads the views and clears the stored secondary token through the
 * preference manager, onResume wires the click listeners, and sendLoginRequest runs the
 * asynchronous call whose Retrofit callback updates the UI and opens MainActivity on success.
 * Failures end in a toast and leave the screen open for another try.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.rilixtech.CountryCodePicker;

import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.auth.AccountCredentials;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.LoginService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionLogin extends AppCompatActivity {

    private ProgressBar progress;
    private TextView link_forgotpassword,link_signup;
    private AppCompatEditText input_mobilenumber,input_password;
    private Button btn_fb_login;
    private ValidToken validToken;
    CountryCodePicker ccp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_login);
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        // Runs before any new secondary login, so the stored user carries no secondary token from
        // an earlier session until this screen stores a fresh one.
        SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();

        Utilities.changeStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utilities.changeStatusBarColor(this);

        progress = findViewById(R.id.progress);
        link_signup = findViewById(R.id.link_signup);
        link_forgotpassword = findViewById(R.id.link_forgotpassword);
        input_mobilenumber = findViewById(R.id.input_mobilenumber);
        input_password = findViewById(R.id.input_password);
        btn_fb_login = findViewById(R.id.activate_button);
        ccp = findViewById(R.id.ccp);
        ccp.setSelectionDialogShowSearch(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set on every resume; each setOnClickListener call replaces the view's
        // previous listener, so returning to the screen does not stack handlers.
        setListeners();
    }

    /**
     * method to set listeners on the views of the activity
     */
    public void setListeners(){

        link_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(SessionLogin.this,ForgotPassword.class);
                startActivity(mIntent);
                // Finishing here removes this screen from the back stack, so pressing back from
                // ForgotPassword does not return to it.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        btn_fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order, and only the first empty one gets an error; no
                // request is sent in that case.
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
                AccountCredentials accountCredentials = new AccountCredentials();
                accountCredentials.setUserName(mobileNumber);
                accountCredentials.setPassword(password);

                // The account type is fixed at 3 for every login sent from this screen.
                accountCredentials.setAccountType(3);
                sendLoginRequest(accountCredentials);
            }
        });

    }

    public void sendLoginRequest(final AccountCredentials accountCredentials){

        // Disabling the button until one of the callbacks runs stops repeat taps from sending
        // duplicate requests; both onResponse and onFailure turn it back on.
        btn_fb_login.setClickable(false);
        progress.setVisibility(View.VISIBLE);
        LoginService loginService = Config.createService(LoginService.class, SessionLogin.this);
        Call<ValidToken> call = loginService.login(accountCredentials);
        call.enqueue(new Callback<ValidToken>() {
            @Override
            public void onResponse(Call<ValidToken> call, Response<ValidToken> response) {
                btn_fb_login.setClickable(true);
                progress.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    ValidToken mValidToken = response.body();


                    // Access is granted only when the returned rights contain "Mobile App" or
                    // "All"; otherwise nothing is stored and the user stays on this screen.
                    if(mValidToken.getRights().contains("Mobile App") || mValidToken.getRights().contains("All")){
                        // The stored primary user is kept, and the new login's token, formatted
                        // user name, names and rights are written to its secondary fields, so the
                        // primary token is unchanged.
                        ValidToken initialUser = SwiftFoodApplication.getmInstance().getPrefManager().getUser();

                        // The secondary user name comes from the typed mobile number run through
                        // Utilities.formatNumber, not from the server reply.
                        mValidToken.setSecondaryUserName(Utilities.formatNumber(accountCredentials.getUserName()));
                        initialUser.setSecondaryToken(mValidToken.getToken());
                        initialUser.setSecondaryUserName(mValidToken.getSecondaryUserName());
                        initialUser.setSecondaryFirstName(mValidToken.getFirstName());
                        initialUser.setSecondaryLastName(mValidToken.getLastName());
                        initialUser.setSecondaryNames(mValidToken.getNames());
                        initialUser.setSecondaryRights(mValidToken.getRights());


                        // Saved with the stored user's existing tablet flag, so this login never
                        // changes whether the user counts as a tablet user.
                        SwiftFoodApplication.getmInstance().getPrefManager().storeUser(initialUser, initialUser.isTabletUser());
                        Intent mIntent = new Intent(SessionLogin.this, MainActivity.class);
                        startActivity(mIntent);
                        finish();
                        overridePendingTransition(0, 0);

                    }
                    else{

                        Toast.makeText(SessionLogin.this,"You don't have rights to the app",Toast.LENGTH_LONG).show();
                    }


                }
                else {

                    // A 401 means the credentials were rejected; any other non-success status is
                    // reported as a network problem.
                    if(response.code() == 401){
                        Toast.makeText(SessionLogin.this,"Username/Password is wrong",Toast.LENGTH_LONG).show();

                    }
                    else{

                        String message = "Check network connection";
                        Toast.makeText(SessionLogin.this,message,Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ValidToken> call, Throwable t) {
                btn_fb_login.setClickable(true);
                progress.setVisibility(View.GONE);
                String message = "Check network connection";
                Toast.makeText(SessionLogin.this,message,Toast.LENGTH_LONG).show();
            }
        });

    }

}
