/*
 * Builds a date-picker dialog view for choosing a birthday, limited to the allowed range from
 * DateFormatter. The constructor inflates the layout, sets the bounds, then the start date; the
 * getters read the picked year, month and day.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.dating.justmen.R;
import com.alrobex.utils.DateFormatter;

public class PickerBirthdayManager extends DialogViewManagerBase {
    private View mView;
    private DatePicker mDatePicker;

    public PickerBirthdayManager(Activity activity, int year, int month, int dayOfMonth) {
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
        // Bounds are set before updateDate so the start date is placed inside the allowed range;
        // month is zero-based as in DatePicker, so January is 0.
        mDatePicker.setMinDate(DateFormatter.getMinDateBirthday().getTimeInMillis());
        mDatePicker.setMaxDate(DateFormatter.getMaxDateBirthday().getTimeInMillis());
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
