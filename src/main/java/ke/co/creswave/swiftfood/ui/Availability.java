/*
 * Activity that only displays the activity_availability layout and has no behavior of its own.
 */
package ke.co.creswave.swiftfood.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ke.co.creswave.swiftfood.R;

public class Availability  extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);

    }


}
