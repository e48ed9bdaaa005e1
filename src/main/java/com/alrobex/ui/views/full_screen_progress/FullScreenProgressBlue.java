/*
 * Full-screen progress overlay that inflates the blue progress layout in its constructor, so it
 * starts hidden and needs show to appear.
 */
package com.alrobex.ui.views.full_screen_progress;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;

public class FullScreenProgressBlue extends FullScreenProgressBase {

    public FullScreenProgressBlue(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, R.layout.view_full_screen_progress_blue);
    }
}
