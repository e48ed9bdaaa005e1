/*
 * Image view that serves as a checkable search-settings toggle, showing the blue icon when checked
 * and the gray one when not.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dating.justmen.R;

public class FilterItem extends AppCompatImageView implements Checkable {

    private boolean mChecked;

    /**
     * No image is set until setChecked is first called, so the XML source or an explicit
     * setChecked call decides how it first looks. mChecked starts false.
     */
    public FilterItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) setImageResource(R.drawable.ic_search_settings_blue_24dp);
        else setImageResource(R.drawable.ic_search_settings_gray_24dp);
    }
}
