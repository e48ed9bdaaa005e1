/*
 * Footer Button that can swap its label for a progress panel, inflated from its own layout but
 * reading its label from the FooterButtonProgress styleable. showProgressBar and hideProgressBar
 * toggle the panel together with the text colour, and isProgressBarShowing reads the panel's
 * visibility. Listener and click calls made on the outer view are passed to the inner button.
 */
package com.alrobex.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;

public class FooterButtonProgressNew extends FrameLayout {
    private Button mFooterButton;
    private View mProgressBarPanel;

    public FooterButtonProgressNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_footer_button_progress_new, this);
        mFooterButton = findViewById(R.id.footer_button_view);
        mProgressBarPanel = findViewById(R.id.progress_bar_panel);

        TypedArray arr = context.obtainStyledAttributes(attrs,
                com.alrobex.dating.R.styleable.FooterButtonProgress, 0, 0);
        // The label is the styleable's first attribute and is null if unset; the array is recycled
        // once read.
        mFooterButton.setText(arr.getString(0));
        arr.recycle();
    }

    public void showProgressBar() {
        mProgressBarPanel.setVisibility(VISIBLE);
        // A transparent colour hides the label while leaving its text and the button's size
        // untouched.
        mFooterButton.setTextColor(Color.TRANSPARENT);
    }

    public void hideProgressBar() {
        mProgressBarPanel.setVisibility(GONE);
        // The colour is reset to white, not to any colour set in the layout.
        mFooterButton.setTextColor(Color.WHITE);
    }

    public boolean isProgressBarShowing() {
        return mProgressBarPanel.getVisibility() == VISIBLE;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Listeners go on the inner button, not on the FrameLayout, so the panel overlay does not
        // receive them.
        mFooterButton.setOnClickListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean performClick() {
        return mFooterButton.performClick();
    }

    @Override
    public boolean callOnClick() {
        return mFooterButton.callOnClick();
    }

    public View getFooterButtonView() {
        return mFooterButton;
    }
}
