package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * Circle indicator whose selected dot can take a drawable of its own for each page.
 */
public class CustomCircleIndicator extends CircleIndicator {

    /**
     * Null keeps the parent's single drawable for the selected dot.
     */
    private int[] mIndicatorBackgroundResIds;

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param resIds drawable of the selected dot for each page, by page position
     */
    public void setIndicatorBackgroundResIds(int[] resIds) {
        mIndicatorBackgroundResIds = resIds;
    }

    @Override
    public void createIndicators(int count, int currentPosition) {
        // The drawable has to be set before the parent builds the dots, or the first selected dot
        // would use the previous page's drawable.
        useBackgroundOfPage(currentPosition);
        super.createIndicators(count, currentPosition);
    }

    @Override
    public void animatePageSelected(int position) {
        useBackgroundOfPage(position);
        super.animatePageSelected(position);
    }

    private void useBackgroundOfPage(int position) {
        if (mIndicatorBackgroundResIds != null && position >= 0) {
            // This overwrites the field the parent class draws the selected dot with. Example:
            // with 3 ids, page 4 uses index 1.
            mIndicatorBackgroundResId = mIndicatorBackgroundResIds[position % mIndicatorBackgroundResIds.length];
        }
    }
}
