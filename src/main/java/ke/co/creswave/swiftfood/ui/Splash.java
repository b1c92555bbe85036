/*
 * Chooses the first screen at launch and finishes itself without showing a layout. A stored
 * "ACTIVATION" origin, compared ignoring case, leads to activation code entry. Otherwise a
 * logged-in tablet user goes to designation selection, any other logged-in user to MainActivity,
 * and anyone not logged in to Login.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.utils.Utilities;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.changeStatusBarColor(this);
        setTheme(R.style.AppTheme_NoActionBar);

        // check if we come from application activation
        if (SwiftFoodApplication.getmInstance().getPrefManager().getCommingFrom() != null && SwiftFoodApplication.getmInstance().getPrefManager().getCommingFrom().equalsIgnoreCase("ACTIVATION")){
            Intent mIntent = new Intent(this, ActivationCodeEntry.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(0, 0);
        }else {
            // check if the user has logged in
            if (Utilities.isUserLoggedIn(SwiftFoodApplication.getmInstance())) {
                // The tablet check runs only after the login check, so a tablet that is not logged
                // in still goes to Login.
                if (Utilities.isTabletUser(SwiftFoodApplication.getmInstance())) {
                    Intent mIntent = new Intent(this, DesignationSelection.class);
                    startActivity(mIntent);

                } else {
                    Intent mIntent = new Intent(this, MainActivity.class);
                    startActivity(mIntent);
                }

            } else {
                // we need to go to the application log in view
                Intent mIntent = new Intent(this, Login.class);
                startActivity(mIntent);
            }

            // One finish call covers all three non-activation branches, so Splash never stays on
            // the back stack.
            finish();
            overridePendingTransition(0, 0);
        }



    }

}
