/*
 * Shows a dialog with a date picker and, in mode 0, a 24-hour time picker. On confirm it formats
 * the selection and passes it to the registered Callback, then dismisses itself. Mode 0 yields
 * "year-MM-dd HH:mm" and mode 1 hides the time picker and yields only the date. Without a callback
 * set, confirm only dismisses.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import hk.com.lanberel.resources.R;

public final class DateTimePickerDialog extends android.app.DialogFragment {
    /**
     * newInstance sets mode 0. The time picker is hidden, and the time omitted from the result,
     * only when mode is 1.
     */
    private int mode = 0; // 0:DateTime 1:DateOnly

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    Callback callback = null;

    @SuppressWarnings("WeakerAccess")
    public static DateTimePickerDialog newInstance() {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        dialog.mode = 0;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dateTimePickerDialog, container, false);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        if (mode == 1) {
            timePicker.setVisibility(View.GONE);
        }else {
            timePicker.setIs24HourView(true);
        }

        view.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if(callback != null) {
                        // DatePicker months are zero-based, hence the +1. For example, getMonth()
                        // 0 with day 5 gives "-01-05" after the year.
                        String date = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        String time;
                        if (mode == 0) {
                            // With the 24-hour view, the hour is 0–23, and both parts are
                            // zero-padded, so 9 hours 5 minutes gives "09:05".
                            time = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        }else {
                            time = "";
                        }
                        if (mode == 0) {
                            callback.onPicked(date + " " + time);
                        }else if (mode == 1) {
                            callback.onPicked(date);
                        }
                    }
                }
                // Runs whether or not a callback was registered, so confirm always closes the
                // dialog.
                DateTimePickerDialog.this.dismiss();
            }
        });

        return view;
    }

    public interface Callback {
        void onPicked(String str);
    }
}
