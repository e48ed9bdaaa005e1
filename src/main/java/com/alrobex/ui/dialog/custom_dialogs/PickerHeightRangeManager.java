/*
 * Builds a two-picker height range dialog over the deduplicated height labels from the app config,
 * keeping the lower picker at or below the upper one. The labels are built first because both
 * pickers take them as displayed values and size their maximum from them. Start values of zero are
 * read as unset and widened to the full range.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.SocialInfoType;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PickerHeightRangeManager extends DialogViewManagerBase {
    private View mView;
    private NumberPicker mNumberPickerFrom;
    private NumberPicker mNumberPickerTo;
    private String[] mDisplayedValues;

    public PickerHeightRangeManager(Activity activity, int from, int to) {
        super(activity);
        mView = getRootView(R.layout.dialog_picker_height_range);
        initDisplayedValues();
        initNumberPickers();

        // Zero means no bound was chosen: from 0 becomes 1 and to 0 becomes the label count, e.g.
        // with 40 labels a 0/0 input opens as 1 to 40.
        from = from == 0 ? 1 : from;
        to = to == 0 ? mDisplayedValues.length : to;

        mNumberPickerFrom.setValue(from);
        mNumberPickerTo.setValue(to);
    }

    private void initDisplayedValues() {
        List<SocialInfoType> heightList = Data.APP_CONFIG.getSocialInfoMeta().getHeightWithoutDuplicates();
        mDisplayedValues = new String[heightList.size()];
        int counter = 0;
        for (SocialInfoType socialInfoType : heightList) {
            mDisplayedValues[counter] = socialInfoType.getValue();
            counter++;
        }
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initNumberPickers() {
        mNumberPickerFrom = mView.findViewById(R.id.number_picker_height_from);
        mNumberPickerFrom.setDisplayedValues(mDisplayedValues);
        mNumberPickerFrom.setMaxValue(mDisplayedValues.length);
        // No wrap, so scrolling stops at the ends instead of jumping from the tallest label to the
        // shortest.
        mNumberPickerFrom.setWrapSelectorWheel(false);
        // Keeps from at or below to: turning from past to pushes to up to the same value.
        mNumberPickerFrom.setOnValueChangedListener((numberPickerFrom, oldValue, newValue) -> {
            if (mNumberPickerTo.getValue() < newValue) {
                mNumberPickerTo.setValue(newValue);
            }
        });

        mNumberPickerTo = mView.findViewById(R.id.number_picker_height_to);
        mNumberPickerTo.setDisplayedValues(mDisplayedValues);
        mNumberPickerTo.setMaxValue(mDisplayedValues.length);
        mNumberPickerTo.setWrapSelectorWheel(false);
        mNumberPickerTo.setOnValueChangedListener((numberPickerTo, oldValue, newValue) -> {
            // Mirror rule: turning to below from pulls from down to match.
            if (mNumberPickerFrom.getValue() > newValue) {
                mNumberPickerFrom.setValue(newValue);
            }
        });
    }

    public int getFrom() {
        return mNumberPickerFrom.getValue();
    }

    public int getTo() {
        return mNumberPickerTo.getValue();
    }
}
