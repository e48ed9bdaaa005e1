/*
 * Wraps a Button with an overlay progress panel so the footer button can show a busy state in
 * place of its label. The label comes from the first attribute of the FooterButtonProgress
 * styleable. Showing progress makes the panel visible and the text transparent, and hiding it
 * restores white text. Click calls on the outer view are forwarded to the inner button, so
 * listeners and programmatic clicks act on it.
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

public class FooterButtonProgress extends FrameLayout {
    private Button mFooterButton;
    private View mProgressBarPanel;

    public FooterButtonProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_footer_button_progress, this);
        mFooterButton = findViewById(R.id.footer_button_view);
        mProgressBarPanel = findViewById(R.id.progress_bar_panel);

        TypedArray arr = context.obtainStyledAttributes(attrs,
                com.alrobex.dating.R.styleable.FooterButtonProgress, 0, 0);
        // Index 0 is the first attribute of the styleable; if it is unset, getString gives null.
        // The TypedArray is recycled straight after reading.
        mFooterButton.setText(arr.getString(0));
        arr.recycle();
    }

    public void showProgressBar() {
        mProgressBarPanel.setVisibility(VISIBLE);
        // The text is made transparent rather than cleared, so the label and the button's layout
        // stay unchanged under the panel.
        mFooterButton.setTextColor(Color.TRANSPARENT);
    }

    public void hideProgressBar() {
        mProgressBarPanel.setVisibility(GONE);
        // White is forced here, whatever colour the layout first gave the text.
        mFooterButton.setTextColor(Color.WHITE);
    }

    public boolean isProgressBarShowing() {
        return mProgressBarPanel.getVisibility() == VISIBLE;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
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
