/*
 * Builds a date-picker dialog view that allows only today or later, starting at the given date;
 * the getters read the selected year, month and day.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.dating.justmen.R;

import java.util.Calendar;

public class PickerDateManager extends DialogViewManagerBase {
    private View mView;
    private DatePicker mDatePicker;

    public PickerDateManager(Activity activity, int year, int month, int dayOfMonth) {
        super(activity);
        mView = getRootView(R.layout.dialog_date);
        initDatePicker(year, month, dayOfMonth);
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initDatePicker(int year, int month, int dayOfMonth) {
        mDatePicker = mView.findViewById(R.id.date_picker);
        // The minimum is the moment the view is built, so no past day can be picked.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        // Month is zero-based as in Calendar, so March is 2.
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    public int getMonth() {
        return mDatePicker.getMonth();
    }

    public int getDayOfMonth() {
        return mDatePicker.getDayOfMonth();
    }
}
