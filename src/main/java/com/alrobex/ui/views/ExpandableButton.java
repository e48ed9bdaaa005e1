/*
 * A text view that works as a two-state toggle. Each tap swaps its label between the "more" and
 * "less" strings, flips the expanded flag, then reports the new state to an optional listener. It
 * starts collapsed with the "more" label, and isExpanded reads the same flag the click handler
 * changes.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justmen.R;
import com.alrobex.utils.UiUtils;

public class ExpandableButton extends AppCompatTextView {

    private OnViewClickListener mListener;
    private boolean mIsExpanded;
    private final static int MORE = R.string.expandable_button_more;
    private final static int LESS = R.string.expandable_button_less;

    public ExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        final ExpandableButton button = this;

        // The fixed height is 48 dp, converted to pixels because setHeight takes pixels.
        setHeight(UiUtils.convertDpToPx(48));
        setGravity(Gravity.CENTER);
        setText(MORE);
        setTextSize(16);
        setAllCaps(true);
        setTextColor(ContextCompat.getColor(context, R.color.app_base_blue));
        setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        // The state is flipped before the listener runs, so the listener gets the new state: a tap
        // on a collapsed button passes true.
        setOnClickListener((view) -> {
            if (mIsExpanded) {
                collapse();
            }
            else {
                expand();
            }

            if (mListener != null) {
                mListener.onViewClick(button.mIsExpanded);
            }
        });
    }

    private void collapse() {
        setText(MORE);
        mIsExpanded = false;
    }

    private void expand() {
        setText(LESS);
        mIsExpanded = true;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        mListener = l;
    }


    public interface OnViewClickListener {
        void onViewClick(boolean isExpanded);
    }
}
