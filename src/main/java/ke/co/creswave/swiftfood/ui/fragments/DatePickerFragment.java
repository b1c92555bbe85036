/*
 * Shows a date picker that opens on today's date and sends the confirmed date back to a target
 * fragment through its onActivityResult. onCreateDialog builds the dialog with this fragment as
 * its date-set listener, so onDateSet runs when the user confirms. The result carries the date
 * both as formatted text and as epoch milliseconds.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG ="DatePickerFragment";
    public DatePickerDialog diag;

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        diag = new DatePickerDialog(getActivity(), this, year, month, day);
        // A dialog's buttons are only available once it is shown, so their text colour is set in
        // the show listener rather than straight after construction.
        diag.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                diag.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                diag.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                diag.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
            }
        });
        return diag;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The calendar starts at the current instant and only its date fields are replaced, so the
        // time of day stays the moment of selection. The month is zero-based as the picker gives
        // it, so month 0 is formatted as "01".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String dateString = dateFormatter.format(calendar.getTime());
        Log.d(TAG,"onDateSet: "+ dateString);
        // Return input date as argument
        Intent intent = new Intent();
        intent.putExtra("selectedDate", dateString);
        // The same instant as epoch milliseconds, which includes the current time of day.
        intent.putExtra("actualselecteddate", calendar.getTime().getTime());
        // A target fragment must have been set before the dialog is shown, and its request code is
        // passed back unchanged.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

}
