/*
 * Turns one settings row layout into a configurable view: init inflates the row, reads six styled
 * attributes and uses them to set the title, the indicator and the switch visibility. The switch
 * starts from the stored images setting, and its listeners write that setting back when the user
 * changes it. A static touch flag, set by the touch listener and consumed by the checked-change
 * listener, ties the two listeners together. setIndicatorTitleText and setRowTitleText can also be
 * called later, but only after init has found the child views.
 */
package ke.co.creswave.swiftfood.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;

public class SettingsView extends RelativeLayout {

    /**
     * Child views found once in initComponents; they are null until then, so every setter depends
     * on init having run.
     */
    private SwitchCompat settings_row_switch;
    private TextView settings_row_title;
    private View settings_row_separator;
    private TextView settings_row_indicator;
    LayoutInflater mInflater;
    /**
     * Static, so one flag is shared by every SettingsView instance rather than kept per row.
     */
    static Boolean isTouched = false;
    /**
     * Each index is a position in the attribute array passed to obtainStyledAttributes, e.g.
     * titleIndex 3 reads R.attr.titleText; reordering that array means changing these values too.
     */
    int indicatorIndex = 0, switchIndex = 1, textIndex = 2, titleIndex = 3, separatorIndex = 4,indicatorTextIndex = 5;
    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attributeSet){
        // Inflating into this must come before initComponents, because findViewById searches the
        // children added here.
        inflate(context, R.layout.settings_row_layout, this);
        TypedArray a = context.obtainStyledAttributes(attributeSet, //our view attrs
                new int[]{R.attr.showIndicator, R.attr.showSwitch, R.attr.showText, R.attr.titleText, R.attr.showSeparator,R.attr.indicatorText});
        initComponents();
        setRowTitleText(a.getText(titleIndex));
        // showIndicator defaults to false, so the indicator is only touched when the attribute is
        // set; indicatorText may be absent and then arrives as null.
        setIndicatorTitleText(a.getBoolean(indicatorIndex, false),a.getText(indicatorTextIndex));

        // Only ever makes the switch visible; a false or missing showSwitch leaves the visibility
        // from the layout.
        if(a.getBoolean(switchIndex, false))
            settings_row_switch.setVisibility(View.VISIBLE);
        // Every attribute read happens above this, since the TypedArray must not be used after
        // recycle.
        a.recycle();

        // Every row reads the same images preference, whatever its title.
        if(SwiftFoodApplication.getmInstance().getPrefManager().getImagesSetting())
            settings_row_switch.setChecked(true);

        // Only changes made by the user's touch are stored, not programmatic ones
        settings_row_switch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                // Returning false lets the switch still handle the touch, so it toggles and fires
                // the checked-change listener.
                return false;
            }
        });

        settings_row_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isTouched) {
                    // The flag is cleared on the first change it allows, so a later setChecked
                    // call without a touch is not stored.
                    isTouched = false;
                    if (isChecked) {
                        SwiftFoodApplication.getmInstance().getPrefManager().storeImagesSetting(true);
                    } else {
                        SwiftFoodApplication.getmInstance().getPrefManager().storeImagesSetting(false);
                    }
                }
            }
        });
    }

    public void setIndicatorTitleText(boolean isVisible,CharSequence text ){
        // This only shows the indicator, with the given text when there is one. Passing false
        // leaves its current visibility and click handling unchanged.
        if(isVisible){
            if(text != null)
                settings_row_indicator.setText(text);
            settings_row_indicator.setVisibility(VISIBLE);
            settings_row_indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package name comes from the clicked view's context, so the system screen
                    // opened is the app details page of this app.
                    intent.setData(Uri.parse("package:"+ view.getContext().getPackageName()));
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    private void initComponents(){
        settings_row_title      =   findViewById(R.id.settings_row_title);
        settings_row_indicator  =   findViewById(R.id.settings_row_indicator);
        settings_row_switch     =   findViewById(R.id.settings_row_switch);
        settings_row_separator  =   findViewById(R.id.settings_row_separator);
    }

    public void setRowTitleText(CharSequence text){
        settings_row_title.setText(text);
    }

}
