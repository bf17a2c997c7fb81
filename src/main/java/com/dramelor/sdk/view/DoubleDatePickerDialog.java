/*
 * Builds an AlertDialog with two DatePickers side by side, both set to the same initial date. When
 * OK is pressed, it hands both chosen dates to the listener. Month and day columns are hidden by
 * looking up the platform's own view ids inside each picker. Cancel only closes the dialog.
 */
package com.dramelor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * A dialog choosing a time range: two date pickers (start, end), both opening on the date given.
 * Day and month columns are shown only when asked for.
 */
public class DoubleDatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, boolean showMonth, boolean showDay, int titleRes) {
        super(context, theme);
        setTitle(titleRes);
        final DatePicker start = picker(context, year, monthOfYear, dayOfMonth, showMonth, showDay);
        final DatePicker end = picker(context, year, monthOfYear, dayOfMonth, showMonth, showDay);
        LinearLayout layout = new LinearLayout(context);
        // Width 0 with weight 1 gives the two pickers equal halves of the row.
        layout.addView(start, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(end, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus first ends any edit still being typed in a picker's field, so the
                // values read below include it.
                start.clearFocus();
                end.clearFocus();
                // Months are passed as DatePicker reports them, from 0 for January to 11 for
                // December.
                listener.onDateSet(start, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                        end, end.getYear(), end.getMonth(), end.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, boolean showMonthAndDay, int titleRes) {
        // One flag decides both columns, so month and day are shown or hidden together.
        this(context, theme, listener, year, monthOfYear, dayOfMonth, showMonthAndDay, showMonthAndDay, titleRes);
    }

    private static DatePicker picker(Context context, int year, int month, int day, boolean showMonth, boolean showDay) {
        DatePicker picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        picker.init(year, month, day, null);
        hide(picker, "month", showMonth);
        hide(picker, "day", showDay);
        return picker;
    }

    private static void hide(DatePicker picker, String column, boolean show) {
        // getIdentifier returns 0 when the platform has no id of that name, and findViewById may
        // also find nothing; in either case the column is left as it is.
        int id = Resources.getSystem().getIdentifier(column, "id", "android");
        View view = id == 0 ? null : picker.findViewById(id);
        // Columns are only ever hidden here, never made visible again.
        if (view != null && !show) view.setVisibility(View.GONE);
    }
}
