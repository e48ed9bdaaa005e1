/*
 * Round image toggle showing a like or unlike icon for a PeopleAroundProfile. A click toggles the
 * state only when a profile is set and neither block flag in its viewer-related data is true. The
 * click then always reports the resulting state to the OnViewClickListener, even when nothing
 * toggled. like and unlike change the icon and state without notifying the listener.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dating.justmen.R;
import com.alrobex.models.PeopleAroundProfile;

public class LikeView extends AppCompatImageView {

    private static final int RES_LIKE = R.drawable.ic_like_on_48dp;
    private static final int RES_UNLIKE = R.drawable.ic_like_off_48dp;

    private PeopleAroundProfile mPeopleAroundProfile;
    private OnViewClickListener mListener;

    /**
     * Starts false, matching the unlike icon that initView sets.
     */
    private boolean mIsLiked;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.OVAL);
        // Semi-transparent black oval behind the icon.
        gradient.setColor(Color.parseColor("#7F000000"));
        setBackground(gradient);

        setImageResource(RES_UNLIKE);

        this.setOnClickListener(v -> {
            if (mPeopleAroundProfile != null && !mPeopleAroundProfile.getViewerRelated().getBlocked()
                    && !mPeopleAroundProfile.getViewerRelated().getUserBlockedViewer()) {
                if (mIsLiked) {
                    unlike();
                } else {
                    like();
                }
            }

            if (mListener != null) mListener.onViewClick(mIsLiked);
        });
    }

    public void setPeopleAroundProfile(PeopleAroundProfile profile) {
        this.mPeopleAroundProfile = profile;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mListener = listener;
    }

    public void like() {
        setImageResource(RES_LIKE);
        mIsLiked = true;
    }

    public void unlike() {
        setImageResource(RES_UNLIKE);
        mIsLiked = false;
    }

    public interface OnViewClickListener {
        void onViewClick(boolean isLiked);
    }
}
