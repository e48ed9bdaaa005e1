/*
 * Square preview that loads a rounded photo from a URL and shows a spinner until the load
 * completes. setPhoto hides the logo, shows the spinner and attaches the click listener. After
 * layout it derives a corner radius from the photo's width and starts the load, whose callback
 * clears the background and hides the spinner.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.utils.ImageUtils;

public class InstagramPreview extends FrameLayout {
    private ProgressBar mProgressBar;
    private ImageView mLogo, mPhoto;

    public InstagramPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        mProgressBar = findViewById(R.id.progress_bar);
        mLogo = findViewById(R.id.logo);
        mPhoto = findViewById(R.id.photo);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is always as tall as it is
        // wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_instagram_preview, this);
        setBackgroundResource(R.drawable.instagram_preview_bg);
    }

    public void setPhoto(String url, OnClickListener listener) {
        mProgressBar.setVisibility(VISIBLE);
        mLogo.setVisibility(GONE);
        mPhoto.setOnClickListener(listener);

        // The value is already in pixels, since getDimensionPixelOffset converts the dimension
        // resource.
        int cornerRadiusDp = getContext().getResources().getDimensionPixelOffset(R.dimen.instagram_preview_corner);

        // Posting defers the work until after layout so mPhoto.getWidth() is known; a width of 0
        // falls back to the unscaled radius.
        post(() -> {
            int cornerRadius = (mPhoto.getWidth() != 0) ?
                (int) (cornerRadiusDp * (640 / mPhoto.getWidth())) :
                cornerRadiusDp;

            ImageUtils.setRoundedImageByUrl(url, mPhoto, cornerRadius, b -> {
                setBackgroundColor(0);
                mProgressBar.setVisibility(GONE);
            });
        });
    }
}
