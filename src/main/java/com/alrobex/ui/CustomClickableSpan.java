/*
 * Base span that draws its link text fake-bold with no underline; subclasses supply the click
 * handling.
 */
package com.alrobex.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class CustomClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }
}
