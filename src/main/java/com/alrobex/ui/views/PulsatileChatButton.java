/*
 * Styles a chat button in code, then chains three loaded animations into a ring: when one ends, it
 * attaches and starts the next, giving the endless order 1, 2, 3, 1. Only the first animation is
 * attached during construction, and everything after it is driven by the end callbacks.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justmen.R;
import com.alrobex.listeners.AnimationListener;

/**
 * PulsatileChatButton loops endlessly through three pulse animations.
 */
public class PulsatileChatButton extends AppCompatButton {

    public PulsatileChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setTypeface(ResourcesCompat.getFont(context, R.font.roboto_condensed_bold));
        setText(context.getString(R.string.profile_bar_chat));
        setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; a scaled unit would
        // convert the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimension(R.dimen.pulsatile_chat_button_text));

        setBackgroundResource(R.drawable.selector_pulsatile_chat_button);
        setViewAnimation(context);
    }

    private void setViewAnimation(Context context) {
        Animation senseItOut = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_1);
        Animation senseItIn = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_2);
        Animation senseItKnock = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_3);

        // Each listener hands off to the next animation, and together the three close the loop.
        senseItOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // start() resets the start time, so the next animation plays from its beginning
                // once it is attached.
                PulsatileChatButton.this.setAnimation(senseItIn);
                senseItIn.start();
            }
        });
        senseItIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PulsatileChatButton.this.setAnimation(senseItKnock);
                senseItKnock.start();
            }
        });
        senseItKnock.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PulsatileChatButton.this.setAnimation(senseItOut);
                senseItOut.start();
            }
        });

        // Sets up the first animation in the ring. With its default start time, it begins the next
        // time the view is drawn.
        setAnimation(senseItOut);
    }
}
