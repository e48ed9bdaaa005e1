package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * TextView that shows HTML-formatted text (bold, italics, line breaks…) as styled text.
 */
public class SafetyFormattedTextView extends AppCompatTextView {

    public SafetyFormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormattedText(String formattedText) {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        setText(HtmlCompat.fromHtml(formattedText, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
