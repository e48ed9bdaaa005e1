/*
 * Shows a centred custom toast with an icon and a text, inflated from a layout, and cancels it
 * after one second.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dating.justmen.R;

public final class ToastUtils {

    public static void showToast(Activity activity, @StringRes int textId, @DrawableRes int imageId) {
        showToast(activity, activity.getString(textId), imageId);
    }

    public static void showToast(Activity activity, String text, @DrawableRes int imageId) {
        View toastView = getToastView(activity, text, imageId);
        Toast toast = new Toast(activity);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The no-argument Handler binds to the calling thread's Looper, so showToast must run on a
        // thread that has one, normally the main thread. Cancelling after 1000 ms cuts the display
        // shorter than Toast's built-in durations.
        new Handler().postDelayed(toast::cancel, 1000L);
    }

    private static View getToastView(Activity activity, String text, @DrawableRes int imageId) {
        // Inflated with no parent, because the view becomes the toast's own root.
        View toastView = View.inflate(activity, R.layout.layout_toast, null);

        TextView toastText = toastView.findViewById(R.id.toast_text);
        toastText.setText(text);

        ImageView toastImage = toastView.findViewById(R.id.toast_image);
        toastImage.setImageResource(imageId);

        return toastView;
    }
}
