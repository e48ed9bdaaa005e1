/*
 * Builds a centred button from a layout with an optional image, title and subtitle. These are read
 * from XML attributes in the constructor and can be changed later through the public setters. The
 * setters keep the layout consistent: an image drops the text's centring, an empty title or
 * subtitle hides that view, and the subtitle sets the inner container's height. The constructor
 * must find mContainer and run initTextLayout before the other init calls, because setImage and
 * setSubtitle use them.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alrobex.dating.R;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

/**
 * Class of custom compound button
 */
public class CompoundButton extends RelativeLayout {

    private LinearLayout mContainer;
    private LinearLayout mTextLayout;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubtitle;

    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing image attribute gives 0, which hides the image. Missing texts give null, which
        // hides them. The array is recycled right after reading.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        @DrawableRes int image = styledAttributes.getResourceId(R.styleable.CompoundButton_compoundImage, 0);
        String title = styledAttributes.getString(R.styleable.CompoundButton_compoundTitle);
        String subtitle = styledAttributes.getString(R.styleable.CompoundButton_compoundSubtitle);
        styledAttributes.recycle();

        initView(context);

        mContainer = findViewById(com.dating.justmen.R.id.container);

        initTextLayout();
        initImage(image);
        initTitle(title);
        initSubtitle(subtitle);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        inflate(context, com.dating.justmen.R.layout.view_compound_button, this);
        // The button is at least 64 dp tall, whatever its content.
        setMinimumHeight(UiUtils.convertDpToPx(64));
        setBackgroundResource(com.dating.justmen.R.drawable.selector_compound_button);
    }

    /**
     * Center the text layout
     */
    private void initTextLayout() {
        mTextLayout = findViewById(com.dating.justmen.R.id.text_layout);
        // Text starts centred; setImage sets the gravity again as soon as it runs.
        mTextLayout.setGravity(Gravity.CENTER);
    }

    private void initImage(@DrawableRes int image) {
        mImage = findViewById(com.rey.material.R.id.image);
        setImage(image);
    }

    private void initTitle(String title) {
        mTitle = findViewById(androidx.media.R.id.title);
        setTitle(title);
    }

    private void initSubtitle(String subtitle) {
        mSubtitle = findViewById(com.dating.justmen.R.id.subtitle);
        setSubtitle(subtitle);
    }

    /**
     * Set new image
     *
     * @param image Resource of new image
     */
    public void setImage(@DrawableRes int image) {
        mImage.setImageResource(image);
        // Resource 0 means no image: the view is hidden and the text is centred.
        mImage.setVisibility(image != 0 ? View.VISIBLE : View.GONE);
        mTextLayout.setGravity(image == 0 ? Gravity.CENTER : Gravity.NO_GRAVITY);
    }

    public void setImage(String imageUrl) {
        // The image is always shown and the text loses its centring, even before the URL has
        // loaded.
        mImage.setVisibility(View.VISIBLE);
        mTextLayout.setGravity(Gravity.NO_GRAVITY);
        ImageUtils.setImageByUrlInGoodQuality(imageUrl, mImage);
    }

    /**
     * Set new title
     *
     * @param title Resource of new title
     */
    public void setTitle(@StringRes int title) {
        // A resource id of 0 hides the title instead of loading a string.
        if (title != 0) {
            setTitle(getResources().getString(title));
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // Null or empty text hides the title.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    /**
     * Set new subtitle
     *
     * @param subtitle Resource of new subtitle
     */
    public void setSubtitle(@StringRes int subtitle) {
        if (subtitle != 0) {
            setSubtitle(getResources().getString(subtitle));
        } else {
            mSubtitle.setVisibility(GONE);
        }
    }

    /**
     * Set new subtitle
     *
     * @param subtitle New subtitle
     */
    public void setSubtitle(String subtitle) {
        // The container is 48 dp tall with a subtitle and 32 dp without one.
        int height;
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitle.setText(subtitle);
            mSubtitle.setVisibility(VISIBLE);
            height = UiUtils.convertDpToPx(48);
        } else {
            height = UiUtils.convertDpToPx(32);
            mSubtitle.setVisibility(GONE);
        }
        // New params replace the container's old ones, so any rules or margins on its previous
        // params are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        mContainer.setLayoutParams(params);
    }
}
