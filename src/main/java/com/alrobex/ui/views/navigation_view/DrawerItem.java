/*
 * Checkable navigation drawer row with an icon, a title and a count badge, set up from DrawerItem
 * XML attributes. The constructor first calls the overridable inflate so subclasses can supply
 * their own layout. It then reads the attributes by index and applies the unchecked icon, the
 * title colour and the starting count. setChecked switches the title colour and, unless the icon
 * is custom, swaps the icon between the checked and unchecked resources.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.ui.views.Badge;

public class DrawerItem extends RelativeLayout implements Checkable {

    private int mIconChecked;
    private int mIconUnchecked;
    private boolean mIsCustomIcon;

    private TextView mTitle;
    private ImageView mIcon;

    protected Badge mIndicatorCountView;

    private int mColorChecked;
    private int mColorUnchecked;

    private boolean mChecked;

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subclass overrides run here, before their own fields are initialised.
        inflate(context);
        setBackgroundResource(R.drawable.selector_on_light);
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.alrobex.dating.R.styleable.DrawerItem, 0, 0);
        // status
        mIconChecked = typedArray.getResourceId(1, R.color.app_base_blue);
        // Indexes follow the styleable's declared order. Without these attributes, the two colour
        // resources are used as image resources.
        mIconUnchecked = typedArray.getResourceId(2, R.color.app_base_gray_light);
        mIsCustomIcon = typedArray.getBoolean(3, false);
        String titleText = typedArray.getString(4);
        int count = typedArray.getInteger(0, 0);

        mIcon = findViewById(R.id.item_drawer_icon);
        // A custom icon is left for the caller to set through getIcon, and the progress_bar view
        // is shown, so that layout must contain one.
        if (mIcon != null && !mIsCustomIcon) mIcon.setImageResource(mIconUnchecked);
        if (mIsCustomIcon) findViewById(R.id.progress_bar).setVisibility(VISIBLE);
        // colors
        mColorChecked = ContextCompat.getColor(context, R.color.app_base_blue);
        mColorUnchecked = Color.parseColor("#454545");

        // title
        mTitle = findViewById(R.id.item_drawer_title);
        // The title may be missing from a subclass layout, but the badge lookup below has no null
        // check, so every layout must contain the badge.
        if (mTitle != null) {
            mTitle.setText(titleText);
            mTitle.setTextColor(mColorUnchecked);
        }
        // count indicator
        mIndicatorCountView = findViewById(R.id.item_drawer_count_indicator);
        mIndicatorCountView.setCount(count);

        typedArray.recycle();
    }

    protected void inflate(Context context) {
        inflate(context, R.layout.item_drawer, this);
    }

    public void setIndicatorCount(int count) {
        mIndicatorCountView.setCount(count);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            mTitle.setTextColor(mColorChecked);
            if (!mIsCustomIcon) mIcon.setImageResource(mIconChecked);
        } else {
            mTitle.setTextColor(mColorUnchecked);
            if (!mIsCustomIcon) mIcon.setImageResource(mIconUnchecked);
        }
    }

    public ImageView getIcon() {
        return mIcon;
    }
}
