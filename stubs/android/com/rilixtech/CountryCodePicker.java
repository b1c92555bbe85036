// Stand-in for the com.rilixtech CountryCodePicker library, which can't be had here: a plain view that shows Kenya's country code "+254" and has no selection dialog.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private static final String COUNTRY_CODE = "+254";

    private boolean selectionDialogShowSearch = true;

    public CountryCodePicker(Context context) {
        super(context);
        setText(COUNTRY_CODE);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(COUNTRY_CODE);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(COUNTRY_CODE);
    }

    /**
     * Kept for the callers; there is no selection dialog, so the flag is only stored.
     */
    public void setSelectionDialogShowSearch(boolean selectionDialogShowSearch) {
        this.selectionDialogShowSearch = selectionDialogShowSearch;
    }
}
