package com.telrelix.baiyunuser.modules.hikkan.widget.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Picks the day whose records are shown; it opens on today.
 */
public class RecordDatePickerDialog extends DatePickerDialog {

    public interface DatePickCallback {
        void onDatePicked(Calendar cal);
    }

    public RecordDatePickerDialog(Context context, final DatePickCallback callback) {
        super(context, (view, year, month, day) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            callback.onDatePicked(cal);
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
