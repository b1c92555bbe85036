package ke.co.creswave.swiftfood;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ke.co.creswave.swiftfood.utils.Utilities;

public class Settings extends AppCompatActivity {

    private TextView appVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        appVersionTextView = findViewById(R.id.appVersionTextView);

        //Change status bar color
        Utilities.changeStatusBarColor(this);

        //Toolbar declaration
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Settings");

    }

    @Override
    public void onResume() {
        super.onResume();

        //Set the application version
        appVersionTextView.setText("Copyright \u00a9 "+ Utilities.getCurrentYear()+" Swift Food: V.1.3.6");
    }

}
