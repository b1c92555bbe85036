/*
 * Signs a user in with a mobile number and password, then routes them according to the rights the
 * server returns. onCreate goes straight to MainActivity when a user is already stored as logged
 * in; otherwise it binds the views, and onResume attaches the click handlers through setListeners.
 * The login button checks both fields, builds an AccountCredentials and passes it to
 * sendLoginRequest. That method posts the credentials through a Retrofit LoginService and, on
 * success, stores the token in the app's preference manager before opening DesignationSelection
 * for tablet users or MainActivity for others.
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

public class Login extends AppCompatActivity {


    private ProgressBar progress;
    private AppCompatEditText input_mobilenumber, input_password;
    private Button btn_fb_login;
    private TextView link_forgotpassword, link_signup;
    CountryCodePicker ccp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This check runs before super.onCreate; when a user is already stored, MainActivity is
        // opened with no transition animation. finish() only marks the activity to close, so the
        // rest of onCreate still runs and inflates the layout.
        if (Utilities.isUserLoggedIn(SwiftFoodApplication.getmInstance())) {

            Intent intent = new Intent(Login.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utilities.changeStatusBarColor(this);

        progress = findViewById(R.id.progress);

        link_signup = findViewById(R.id.link_signup);
        link_forgotpassword = findViewById(R.id.link_forgotpassword);
        input_mobilenumber = findViewById(R.id.input_mobilenumber);
        input_password = findViewById(R.id.input_password);
        btn_fb_login = findViewById(R.id.activate_button);
        ccp = findViewById(R.id.ccp);
        // Hides the search box in the country picker's selection dialog.
        ccp.setSelectionDialogShowSearch(false);




    }

    @Override
    public void onResume() {

        super.onResume();
        // Listeners are attached on every resume; setOnClickListener replaces the previous
        // listener, so returning to the screen does not stack handlers.
        setListeners();
    }

    public void setListeners() {

        link_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, SignUp.class);
                startActivity(i);
                // finish() takes Login off the back stack, so pressing back from SignUp does not
                // return here.
                finish();
                overridePendingTransition(0,0);
            }
        });

        link_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
                finish();
                overridePendingTransition(0,0);
            }
        });

        btn_fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order, and only the first empty one gets an error; for
                // example, if both are empty, only the mobile number field is marked and nothing
                // is sent.
                if (TextUtils.isEmpty(input_mobilenumber.getText())) {
                    input_mobilenumber.setError("Mobile Number required");
                    return;
                }

                if (TextUtils.isEmpty(input_password.getText())) {
                    input_password.setError("Password required");
                    return;
                }

                String userName = input_mobilenumber.getText().toString();
                String password = input_password.getText().toString();

                final AccountCredentials accountCredentials = new AccountCredentials();
                accountCredentials.setUserName(userName);
                accountCredentials.setPassword(password);
                // The account type is fixed at 3 for every login made from this screen.
                accountCredentials.setAccountType(3);
                sendLoginRequest(accountCredentials);

            }
        });
    }

    public void sendLoginRequest(final AccountCredentials accountCredentials) {

        // Disabling the button while the request is in flight prevents duplicate submissions; both
        // callbacks re-enable it and hide the spinner.
        btn_fb_login.setClickable(false);
        progress.setVisibility(View.VISIBLE);

        LoginService loginService = Config.createService(LoginService.class, Login.this);

        //Login user in to the application
        loginService.login(accountCredentials).enqueue(new Callback<ValidToken>() {
            @Override
            public void onResponse(Call<ValidToken> call, Response<ValidToken> response) {

                btn_fb_login.setClickable(true);
                progress.setVisibility(View.GONE);

                // A 2xx response carries the ValidToken body; 401 means wrong credentials, and any
                // other status is reported as a network problem.
                if (response.isSuccessful()) {

                    ValidToken token = response.body();


                        // Rights are checked in priority order: "Tablet Ordering" wins even if
                        // "Mobile App" or "All" is also present, so a token with both goes to
                        // DesignationSelection as a tablet user. The username saved with the token
                        // is the typed number passed through Utilities.formatNumber, not a value
                        // taken from the server.
                        if (token.getRights().contains("Tablet Ordering")) {
                            token.setUserName(Utilities.formatNumber(accountCredentials.getUserName()));
                            token.setTabletUser(true);
                            // The second argument marks the stored user as a tablet user; the
                            // mobile path below passes false.
                            SwiftFoodApplication.getmInstance().getPrefManager().storeUser(token,true);
                            Intent i = new Intent(Login.this, DesignationSelection.class);
                            startActivity(i);
                            finish();
                        } else {

                            if (token.getRights().contains("Mobile App") || token.getRights().contains("All")) {
                                token.setUserName(Utilities.formatNumber(accountCredentials.getUserName()));
                                SwiftFoodApplication.getmInstance().getPrefManager().storeUser(token,false);
                                Intent i = new Intent(Login.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                // With no matching right, nothing is stored and the user stays on
                                // this screen.
                                Toast.makeText(Login.this, "You don't have rights to the app", Toast.LENGTH_LONG).show();
                            }


                        }


                } else if (response.code() == 401) {
                    Toast.makeText(Login.this, "Username and password combination is wrong", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Login.this, "Check network connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ValidToken> call, Throwable t) {
                btn_fb_login.setClickable(true);
                progress.setVisibility(View.GONE);
                // Transport failures, such as no connection, a timeout or a body that cannot be
                // read, arrive here rather than in onResponse with a status code; the exception
                // message is appended to the toast.
                Toast.makeText(Login.this, "Check network connection "+t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
