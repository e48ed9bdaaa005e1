/*
 * Shows a gift image with a count badge, built only in code from a Context. The badge is styled
 * once at construction. setGift then loads the image through the fragment given to setFragment and
 * sets the count only when the load callback fires.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;
import com.rey.material.R;

public class GiftView extends FrameLayout {

    private Badge mBadge;
    private ImageView mImage;
    private Fragment mFragment;

    public GiftView(@NonNull Context context) {
        super(context);
        initView(context);

        mImage = findViewById(R.id.image);
        initBadge(context);
    }

    private void initView(Context context) {
        inflate(context, com.dating.justmen.R.layout.view_gift_view, this);
    }

    private void initBadge(Context context) {
        @ColorInt int color = ContextCompat.getColor(context, com.dating.justmen.R.color.app_base_gray_dark);
        mBadge = findViewById(com.dating.justmen.R.id.badge);
        mBadge.setCountColor(color);
        mBadge.setCountBackgroundColor(Color.WHITE);
        // The stroke is 1 dp converted to pixels, in the same dark gray as the count text.
        mBadge.setCountBackgroundStroke(UiUtils.convertDpToPx(1), color);
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * The count is applied inside the load callback, so the badge keeps its previous count until
     * the image load reports back.
     */
    public void setGift(String url, int count) {
        ImageUtils.setImageByUrl(mFragment, url, mImage, b -> mBadge.setCount(count));
    }
}
