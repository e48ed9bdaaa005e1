/*
 * Builds an age-range dialog view with two number pickers and keeps the lower bound from passing
 * the upper one. The constructor inflates the layout, wires both pickers, then sets the start
 * values; getFrom and getTo read the current selections.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justmen.R;
import com.shawnlin.numberpicker.NumberPicker;

public class PickerAgeRangeManager extends DialogViewManagerBase {
    private View mView;
    private NumberPicker mNumberPickerFrom;
    private NumberPicker mNumberPickerTo;

    public PickerAgeRangeManager(Activity activity, int from, int to) {
        super(activity);
        mView = getRootView(R.layout.dialog_picker_age_range);
        initNumberPickers(from, to);
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initNumberPickers(int from, int to) {
        mNumberPickerFrom = mView.findViewById(R.id.number_picker_age_from);
        // Raising 'from' above 'to' drags 'to' up with it, e.g. from 30 while to is 25 makes to
        // 30.
        mNumberPickerFrom.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mNumberPickerTo.getValue() < newVal) {
                mNumberPickerTo.setValue(newVal);
            }
        });

        mNumberPickerTo = mView.findViewById(R.id.number_picker_age_to);
        mNumberPickerTo.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Mirror rule: lowering 'to' below 'from' pulls 'from' down to match.
            if (mNumberPickerFrom.getValue() > newVal) {
                mNumberPickerFrom.setValue(newVal);
            }
        });

        // Both listeners reference the other picker's field, so both fields are assigned before
        // any value is set.
        mNumberPickerFrom.setValue(from);
        mNumberPickerTo.setValue(to);
    }

    public int getFrom() {
        return mNumberPickerFrom.getValue();
    }

    public int getTo() {
        return mNumberPickerTo.getValue();
    }
}
