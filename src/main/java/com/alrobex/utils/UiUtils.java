/*
 * View and unit helpers: dp and sp to pixel conversions, wrapping items for an adapter, filling an
 * empty-state layout, briefly disabling a view, finding the status bar height and opening a share
 * chooser for an event link.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.EventsNode;

import java.util.ArrayList;
import java.util.List;

public final class UiUtils {

    /**
     * Truncates toward zero, e.g. 24 dp at a density of 2.75 gives 66 px.
     */
    public static int convertDpToPx(float dp) {
        return convertToPx(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float convertPxToDp(int px) {
        // Uses density, so the result does not follow the user's font scale, like convertDpToPx.
        return px / App.getContext().getResources().getDisplayMetrics().density; //calculate pixels to dps
    }

    public static int convertSpToPx(float sp) {
        return convertToPx(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Uses the system Resources' display metrics, not the application context that convertPxToDp
     * uses.
     */
    private static int convertToPx(int unit, float value) {
        Resources r = Resources.getSystem();
        return (int) TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    /**
     * Each element is wrapped with the same second argument, 1, in list order. A null list throws.
     */
    public static <T> List<AdapterItem> convertToAdapterItems(List<T> items) {
        List<AdapterItem> adapterItems = new ArrayList<>();
        for (T item : items) {
            adapterItems.add(new AdapterItem(item, 1));
        }
        return adapterItems;
    }

    public static View getEmptyView(@DrawableRes int drawableId,
                                       @StringRes int descriptionResId) {
        // Inflated from the application context with no parent; the caller attaches it and sets
        // its layout params.
        ViewGroup emptyView = (ViewGroup) View.inflate(App.getContext(), R.layout.layout_empty_view, null);
        initEmptyView(emptyView, drawableId, descriptionResId);
        return emptyView;
    }

    public static void initEmptyView(ViewGroup emptyView, @DrawableRes int drawableId,
                                     @StringRes int descriptionResId) {
        // Passes header 0, so the header view keeps the visibility it has in the layout.
        initEmptyView(emptyView, drawableId, 0, descriptionResId);
    }

    public static void initEmptyView(ViewGroup emptyView, @DrawableRes int drawableId,
                                      @StringRes int headerResId,
                                      @StringRes int descriptionResId) {
        ImageView imageView = emptyView.findViewById(R.id.empty_view_image);
        imageView.setImageResource(drawableId);
        // A resource id of 0 skips that view. The header is also made visible only when an id is
        // given, while the description is only given text.
        if (headerResId != 0) {
            TextView textView = emptyView.findViewById(R.id.empty_view_text_header);
            textView.setVisibility(View.VISIBLE);
            textView.setText(headerResId);
        }
        if (descriptionResId != 0) {
            TextView textView = emptyView.findViewById(R.id.empty_view_text_description);
            textView.setText(descriptionResId);
        }
    }

    /**
     * Disables the view at once and re-enables it after the delay through the view's message
     * queue, so taps in between are ignored.
     */
    public static void preventDoubleClickWorkaround(View v, long delayInMillis){
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), delayInMillis);
    }

    /**
     * Tries three sources in turn: the top of the window's visible frame, then the platform
     * status_bar_height dimension, then a fixed 24 dp. The first is 0 before layout or in
     * full-screen windows, which is why the fallbacks exist.
     */
    public static int getStatusBarHeight(@Nullable Activity activity) {
        if (activity != null) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            if (rectangle.top > 0) {
                return rectangle.top;
            }
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return convertDpToPx(24f);
    }

    /**
     * With a null activity nothing happens, and no analytics event is logged.
     */
    public static void showEventShareChooser(@Nullable Activity activity, EventsNode eventsNode) {
        if (activity != null) {
            AnalyticsUtils.eventShare();
            // The share text resource depends on the build flavor; the event's sharing link is
            // appended directly after it.
            @StringRes int eventShareStringRes = FlavorUtils.isJustMenFlavor() ? R.string.events_share_text_jm : R.string.events_share_text_js;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, App.getContext().getString(eventShareStringRes) + eventsNode.getSharingLink());
            sendIntent.setType("text/plain");
            // A null title lets the system show its default chooser heading.
            activity.startActivity(Intent.createChooser(sendIntent,null));
        }
    }
}
