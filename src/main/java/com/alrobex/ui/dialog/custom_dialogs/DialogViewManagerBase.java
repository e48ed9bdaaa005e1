/*
 * Base for helpers that inflate a dialog's custom content view from a layout and hold the host
 * activity.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.alrobex.activities.AcBase;

abstract class DialogViewManagerBase {
    AcBase mActivity;

    DialogViewManagerBase(Activity activity) {
        // Throws ClassCastException unless the activity is an AcBase.
        mActivity = (AcBase) activity;
    }

    View getRootView(@LayoutRes int layoutId) {
        return mActivity.getLayoutInflater().inflate(layoutId, null);
    }

    public abstract View getCustomView();

}
