/*
 * Base for full-screen overlay views. A subclass inflates its layout into this frame through
 * initView, which starts the overlay hidden, and callers then switch it with show and hide.
 */
package com.alrobex.ui.views.full_screen_progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FullScreenProgressBase extends FrameLayout {

    public FullScreenProgressBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initView(Context context, @LayoutRes int layout) {
        View.inflate(context, layout, this);
        // Hiding right after inflating keeps the overlay out of layout until show is first called.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
