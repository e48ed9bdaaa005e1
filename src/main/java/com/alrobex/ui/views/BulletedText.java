/*
 * Inflates a layout holding an image, a plain text line and a formatted text line, and fills each
 * one from XML attributes when they are given. Empty strings and an image id of 0 keep whatever
 * the inflated layout defines.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrobex.dating.R;

public class BulletedText extends FrameLayout {

    public BulletedText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BulletedText, 0, 0);
        // Attributes are read by index: 1 as plain text, 2 as formatted text and 0 as an image
        // resource id.
        String bulletedTextString = a.getString(1);
        String bulletHtmlTextString = a.getString(2);
        int imageResource = a.getResourceId(0, 0);
        // All values are read before recycling; the array must not be used after this.
        a.recycle();

        // Inflating with this view as root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        inflate(context, com.dating.justmen.R.layout.view_bulleted_text, this);
        if (!TextUtils.isEmpty(bulletHtmlTextString)) {
            SafetyFormattedTextView bulletedTextHtmlView = findViewById(com.dating.justmen.R.id.text);
            bulletedTextHtmlView.setFormattedText(bulletHtmlTextString);
        }

        if (!TextUtils.isEmpty(bulletedTextString)) {
            TextView bulletedTextView = findViewById(com.dating.justmen.R.id.bulleted_text);
            bulletedTextView.setText(bulletedTextString);
        }

        if (imageResource != 0) {
            ImageView bulletedImageView = findViewById(com.dating.justmen.R.id.bulleted_image);
            bulletedImageView.setImageResource(imageResource);
        }

    }
}
