/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private static InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Activity activity) {
        // toggleSoftInput flips the keyboard's state, so it hides the keyboard if it is already
        // shown.
        getInputMethodManager(activity).toggleSoftInput(0, 0);
    }

    public static void showKeyboard(Activity context, View mEtMessage) {
        // Posting delays the focus request and the show call until the view's queue runs them,
        // once the view is attached and can take focus. SHOW_IMPLICIT lets the input method
        // decline.
        mEtMessage.post(() -> {
            mEtMessage.requestFocus();
            getInputMethodManager(context).showSoftInput(mEtMessage, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public static void hideKeyboard(Activity activity) {
        // Hiding needs a window token from the focused view; with nothing focused, this does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
