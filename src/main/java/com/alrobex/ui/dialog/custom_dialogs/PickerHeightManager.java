/*
 * Builds a single-column height picker whose entries are the deduplicated height labels from the
 * app config. The labels are built before the picker is set up, since the picker takes them as
 * displayed values and sizes its maximum from them. Touches anywhere on the root view are
 * forwarded to the picker, and getNumberPicker exposes the widget so callers read or set the
 * chosen index.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.SocialInfoType;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PickerHeightManager extends DialogViewManagerBase {
    private View mView;
    private NumberPicker mNumberPicker;
    private String[] mDisplayedValues;

    public PickerHeightManager(Activity activity) {
        super(activity);
        initCustomView();
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initCustomView() {
        mView = getRootView(R.layout.dialog_picker_height);
        // Forwarding lets a drag on the surrounding area turn the wheel; the lambda only runs on a
        // touch, by which time mNumberPicker is assigned below.
        mView.setOnTouchListener((v, e) -> mNumberPicker.dispatchTouchEvent(e));

        initDisplayedValues();
        initNumberPicker();
    }

    private void initDisplayedValues() {
        List<SocialInfoType> heightList = Data.APP_CONFIG.getSocialInfoMeta().getHeightWithoutDuplicates();
        mDisplayedValues = new String[heightList.size()];

        for (int i = 0; i < heightList.size(); i++) {
            SocialInfoType socialInfo = heightList.get(i);
            mDisplayedValues[i] = socialInfo.getValue();
        }
    }

    private void initNumberPicker() {
        mNumberPicker = mView.findViewById(R.id.number_picker);
        mNumberPicker.setDisplayedValues(mDisplayedValues);
        mNumberPicker.setMaxValue(mDisplayedValues.length);
        // Without wrapping, scrolling stops at the shortest and tallest entries instead of
        // looping.
        mNumberPicker.setWrapSelectorWheel(false);
    }

    public NumberPicker getNumberPicker() {
        return mNumberPicker;
    }
}
