/*
 * A header bar that inflates its own layout and starts in one of two modes, chosen by a styled
 * close-icon attribute: a hamburger that opens the drawer of the main activity and shows a badge
 * count, or a close icon that hides the keyboard and goes back. The stored close resource id
 * serves as the mode flag, so updateBadge, showSearch and hideSearch branch on whether it is zero,
 * and reinitHamburger changes modes by zeroing it. After construction, callers fill the bar with a
 * title or a profile header, append text or image buttons, attach a popup context menu or turn on
 * search. setSearchMode has to run before showSearch or hideSearch, because both use the editor
 * and clear button it prepares.
 */
package com.alrobex.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoPreview;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.PopupUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class Toolbar extends LinearLayout {

    /**
     * Receives the search editor's full text after every edit, including the empty string when the
     * text is cleared.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    /**
     * Fired by the click listener of a text button created by addButton.
     */
    public interface OnTextClickListener {
        void onTextClick();
    }

    /**
     * Fired by the click listener of an image button created by addButton.
     */
    public interface OnImageClickListener {
        void onImageClick();
    }

    private ImageView mHamburger;
    private ImageView mClose;
    private TextView mTitle;
    private Badge mBadge;
    private ViewGroup mButtonContainer;
    private ViewGroup mCustomView;
    private ImageView mContextMenu;
    /**
     * Menu item ids hidden each time the context menu popup is built. Null means nothing is
     * hidden.
     */
    private List<Integer> mNotVisibleMenuResIds;
    private EditText mSearchEditor;
    private ImageView mHideSearch;
    private ImageView mClearButton;

    private View.OnClickListener mOnCloseListener;
    /**
     * Zero selects hamburger mode and any other value selects close mode. reinitHamburger resets
     * it to zero.
     */
    @DrawableRes
    private int mCloseResId;
    /**
     * Stays null until setOnTextChangedListener is called. The watcher checks for null before
     * forwarding.
     */
    private OnTextChangedListener mOnTextChangedListener;

    private PresenterBase mPresenter;

    public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context. Any other context throws here, before the layout
        // is inflated.
        mPresenter = new PresenterBase((Activity) context);
        // Styled attribute index 0 holds the close icon, where 0 means none, and index 1 holds the
        // title. The array is recycled before anything else runs.
        TypedArray array = context.obtainStyledAttributes(attrs, com.alrobex.dating.R.styleable.CustomToolbar, 0, 0);
        mCloseResId = array.getResourceId(0, 0);
        String title = array.getString(1);

        array.recycle();

        // Inflation must come first, because every findViewById below looks up children of the
        // inflated layout.
        initView(context);

        mBadge = findViewById(R.id.badge);
        mCustomView = findViewById(R.id.custom_view);
        // In close mode the badge is set to 0 and not recomputed, since updateBadge does nothing
        // while the close id is non-zero.
        if (mCloseResId == 0) {
            initHamburger(context);
            updateBadge();
        } else {
            initClose(context);
            mBadge.setCount(0);
        }
        initTitle(title);
        mButtonContainer = findViewById(R.id.button_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params exist only once the view has a parent, so the status-bar margin is applied
        // on attach and not in the constructor.
        setStatusBarHeightPaddingTop(getContext());
    }

    private void setStatusBarHeightPaddingTop(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The cast requires the parent to supply MarginLayoutParams.
            final MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
            layoutParams.topMargin = UiUtils.getStatusBarHeight(activity);
            // Setting the params again makes the new top margin take effect on the next layout
            // pass.
            this.setLayoutParams(layoutParams);
        }
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // Using this view as the root attaches the layout's children directly to the toolbar.
        inflate(context, R.layout.view_toolbar, this);
    }

    private void initHamburger(Context context) {
        mHamburger = findViewById(R.id.hamburger);
        mHamburger.setVisibility(View.VISIBLE);
        // The click casts the context to AcMain, so hamburger mode works only inside that
        // activity.
        mHamburger.setOnClickListener(view ->
            ((AcMain)context).openDrawer()
        );
    }

    private void initClose(Context context) {
        mClose = findViewById(R.id.close);
        mClose.setVisibility(View.VISIBLE);
        mClose.setImageResource(mCloseResId);

        // The listener is kept in a field so setDefaultOnCloseListener can restore it after a
        // caller replaces the click handler obtained through getClose. The keyboard is hidden
        // before going back.
        mOnCloseListener = view -> {
            AcBase base = (AcBase)context;
            base.hideKeyboard();
            base.onBackPressed();
        };
        mClose.setOnClickListener(mOnCloseListener);
    }

    // Using to define own click listener on toolbar's close
    public ImageView getClose() {
        return mClose;
    }

    // Using to set default OnCloseListener if set custom one
    public void setDefaultOnCloseListener() {
        // Works only in close mode. In hamburger mode, or after reinitHamburger, the close view is
        // null.
        mClose.setOnClickListener(mOnCloseListener);
    }

    private void initTitle(String title) {
        mTitle = findViewById(androidx.media.R.id.title);
        setTitle(title);
    }

    public void setTitle(String title) {
        // A non-empty title also hides the profile header, so the two never show together. A null
        // or empty title only hides the title and does not bring the header back.
        if (!TextUtils.isEmpty(title)) {
            mCustomView.setVisibility(View.GONE);
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void setTitle(@StringRes int titleResId) {
        setTitle(getContext().getString(titleResId));
    }

    public void setTitleColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void showCustomView(PeopleAroundProfile profile) {
        initCustomView(profile, false, null);
    }

    public void showCustomViewWithPhoto(PeopleAroundProfile profile, View.OnClickListener clickListener) {
        initCustomView(profile, true, clickListener);
    }

    /**
     * Each field is written only when the profile supplies it, so a missing name, age or status
     * leaves whatever an earlier call put in that view. The photo block and status views are shown
     * here but never hidden again.
     */
    private void initCustomView(PeopleAroundProfile profile,
                                boolean isNeedToShowPhoto, View.OnClickListener clickListener) {
        mTitle.setVisibility(View.GONE);
        mCustomView.setVisibility(View.VISIBLE);

        if (isNeedToShowPhoto) {
            ViewGroup photoLayout = findViewById(R.id.photo_layout);
            photoLayout.setVisibility(VISIBLE);
            String photoUrl = getPhotoUrl(profile.getPhotos());
            String sex = profile.getSex();
            final ImageView photo = findViewById(R.id.photo);
            photo.setOnClickListener(clickListener);
            ImageUtils.setCircleImageForUserFace(photoUrl, photo, sex);
        }

        String name = profile.getFirstName();
        if (name != null) {
            TextView nameView = findViewById(R.id.name);
            nameView.setText(name);
            // Zero width with weight 1 gives the name the space left in its row.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        Integer age = profile.getFullYears();
        if (age != null) {
            TextView ageView = findViewById(R.id.age);
            // Age is written as a suffix to the name, for example 27 becomes ", 27".
            ageView.setText(String.format(", %s", age.toString()));
        }

        PeopleAroundProfile.Status status = profile.getStatus();
        // Status appears only when the profile has one and the presenter's setting allows it. The
        // icon background must be a GradientDrawable so it can be tinted.
        if (status != null && mPresenter.isShowActivityStatus()) {
            View statusIcon = ((View) findViewById(R.id.status_icon));
            statusIcon.setVisibility(VISIBLE);
            GradientDrawable statusIconBackground = (GradientDrawable) statusIcon.getBackground();
            statusIconBackground.setColor(status.getColor());
            TextView statusText = ((TextView) findViewById(R.id.status_text));
            statusText.setVisibility(VISIBLE);
            statusText.setText(status.getText());
        }
    }

    @Nullable
    private String getPhotoUrl(Photos photos) {
        PhotosEdge mainPhotosEdge = photos.getMainPhotosEdge();
        if (mainPhotosEdge != null) {
            PhotoPreview photoPreview = mainPhotosEdge.getNode().getPhotoPreview();
            if (photoPreview != null) {
                return photoPreview.getUrl();
            }
        }
        return null;
    }

    /**
     * Builds a 40dp-high text button with an 8dp leading margin and a 1dp top offset. It is
     * appended after earlier buttons, so the order of calls sets the order on screen. The view is
     * returned so the caller can hide or restyle it.
     */
    public View addButton(@StringRes int textRes, OnTextClickListener listener) {
        int buttonHeight = UiUtils.convertDpToPx(40);
        int buttonMargin = UiUtils.convertDpToPx(8);
        int extraYMargin = UiUtils.convertDpToPx(1);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        params.leftMargin = buttonMargin;
        params.topMargin = extraYMargin;

        int paddingHorizontal = UiUtils.convertDpToPx(8);
        TextView button = new TextView(getContext());
        button.setLayoutParams(params);
        button.setPaddingRelative(paddingHorizontal, 0, paddingHorizontal, 0);
        button.setGravity(Gravity.CENTER);
        button.setText(textRes);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue));
        // Without an explicit unit this size is in sp.
        button.setTextSize(15);
        button.setAllCaps(true);
        button.setBackgroundResource(R.drawable.selector_rounded_on_light);
        button.setOnClickListener(x -> listener.onTextClick());
        button.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_medium));

        mButtonContainer.addView(button);
        return button;
    }

    /**
     * Builds a 40dp square icon button with horizontal padding only, appended after earlier
     * buttons.
     */
    public ImageView addButton(@DrawableRes int imageRes, OnImageClickListener listener) {
        int buttonSize = UiUtils.convertDpToPx(40);
        int buttonMargin = UiUtils.convertDpToPx(8);
        LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        params.leftMargin = buttonMargin;

        int padding = UiUtils.convertDpToPx(8);
        ImageView button = new ImageView(getContext());
        button.setLayoutParams(params);
        button.setPaddingRelative(padding, 0, padding, 0);
        button.setImageResource(imageRes);
        button.setBackgroundResource(R.drawable.selector_circle_on_light);
        button.setOnClickListener(v -> listener.onImageClick());

        mButtonContainer.addView(button);
        return button;
    }

    /**
     * A fresh popup is built on every click, and the hidden ids are read at that moment, so
     * setNotVisibleMenuResIds also affects menus shown after this call. Each hidden id must exist
     * in menuResId, because findItem's result is used directly.
     */
    public void showContextMenu(@DrawableRes int menuImageRes, @MenuRes int menuResId, PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        mContextMenu = findViewById(R.id.context_menu);
        mContextMenu.setVisibility(View.VISIBLE);
        mContextMenu.setImageResource(menuImageRes);
        mContextMenu.setOnClickListener(v -> {
            PopupMenu popupMenu = PopupUtils.getPopup(getContext(), mContextMenu, menuResId, onMenuItemClickListener);
            if (mNotVisibleMenuResIds != null) {
                for (Integer id: mNotVisibleMenuResIds) {
                    popupMenu.getMenu().findItem(id).setVisible(false);
                }
            }
            popupMenu.show();
        });
    }

    /**
     * Does nothing until showContextMenu has assigned the menu view.
     */
    public void setContextMenuVisibility(int visibility) {
        if (mContextMenu != null) {
            mContextMenu.setVisibility(visibility);
        }
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in the next popup.
     */
    public void setNotVisibleMenuResIds(List<Integer> notVisibleMenuResIds) {
        mNotVisibleMenuResIds = notVisibleMenuResIds;
    }

    /**
     * On top of transparent mode, adds a 4dp strip that fades from the parent's background color
     * to fully transparent. The strip is appended as the last child of the grandparent. The
     * parent's background must be a ColorDrawable, and every call adds another strip.
     */
    public void setTranslucentMode() {
        setTransparentMode();
        int height = UiUtils.convertDpToPx(4);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        ViewGroup parent = (ViewGroup) getParent();
        int[] colors = {((ColorDrawable) parent.getBackground()).getColor(), 0};
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        View shadowView = new View(getContext());
        shadowView.setLayoutParams(params);
        shadowView.setBackground(shadow);
        ((ViewGroup)parent.getParent()).addView(shadowView);
    }

    public void setTransparentMode() {
        setBackgroundColor(Color.TRANSPARENT);
        setTitleColor(Color.WHITE);
    }

    public void setSearchMode(@StringRes int stringRes) {
        // The explicit listener cast picks the image overload, since both addButton overloads take
        // an int first. Clearing the text runs afterTextChanged, which hides this button again.
        // Calling this method twice adds a second clear button and a second watcher.
        mClearButton = addButton(R.drawable.ic_close_gray_24dp, (OnImageClickListener) () -> mSearchEditor.setText(null));
        mClearButton.setVisibility(GONE);

        mSearchEditor = findViewById(R.id.search_editor);
        mSearchEditor.setHint(stringRes);
        mSearchEditor.setVisibility(View.VISIBLE);
        mSearchEditor.requestFocus();
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(editable.toString());
                }
                // Example: typing "a" shows the clear button, and deleting back to "" hides it.
                mClearButton.setVisibility(editable.toString().isEmpty() ? GONE : VISIBLE);
            }
        });
        // Only the search action is consumed, after hiding the keyboard. Other actions return
        // false and keep their default handling.
        mSearchEditor.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ((AcBase)getContext()).hideKeyboard();
                return true;
            }
            return false;
        });
    }

    public EditText getSearchEditor() {
        return mSearchEditor;
    }

    /**
     * The badge total is notifications (photo likes among them) + unread + events. VIP profiles count 0
     * unread. Events count only outside the Alrobex flavor, when events are available, and in a
     * non-first AcMain session.
     */
    public void updateBadge() {
        // Example for a non-VIP profile with 3 new notifications, 2 unread and 4 eligible new
        // events: the badge shows 9.
        if (mCloseResId == 0) {
            int unread = Data.PROFILE.getIsVip() ? 0 : App.getAppComponent().getDefaultPreferences().getActivateSubscriptionUnreadCount(Data.PROFILE.getId());
            boolean isEventsAvailable = mPresenter.isEventsAvailable();
            int eventsCount = !FlavorUtils.isAlrobexFlavor() && isEventsAvailable && getContext() instanceof AcMain && ((AcMain) getContext()).isNotFirstSession()
                    ? Data.PROFILE.getCounters().newEventsCount
                    : 0;
            mBadge.setCount(Data.PROFILE.getCounters().newNotificationsCount + unread + eventsCount);
        }
    }

    public void reinitHamburger(Context context) {
        initHamburger(context);
        // The id has to be zeroed before updateBadge, otherwise updateBadge would skip the
        // recount.
        mCloseResId = 0;
        updateBadge();

        // Assumes the toolbar was in close mode, because the close view is used here. Nulling the
        // close fields afterwards makes getClose return null.
        mClose.setVisibility(GONE);
        mClose.setImageResource(0);
        mClose.setOnClickListener(null);
        mClose = null;
        mOnCloseListener = null;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    // Search bar
    public void showSearch(View.OnClickListener onHideSearchClickListener) {
        // Requires setSearchMode first, since the search editor is assigned there. The navigation
        // icon for the current mode is hidden and the badge is disabled while search is open.
        setBackgroundColor(Color.WHITE);
        mHideSearch = findViewById(R.id.hide_search);
        mHideSearch.setOnClickListener(onHideSearchClickListener);
        mHideSearch.setVisibility(View.VISIBLE);

        if (mCloseResId == 0) {
            mHamburger.setVisibility(GONE);
        } else {
            mClose.setVisibility(GONE);
        }
        mBadge.setEnabled(false);
        mTitle.setVisibility(View.GONE);
        mSearchEditor.setVisibility(View.VISIBLE);
    }

    public void hideSearch() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.toolbar));
        // Clicking the clear button empties the editor, which sends an empty string to the text
        // listener.
        mClearButton.callOnClick();

        mHideSearch.setVisibility(GONE);
        mHideSearch.setOnClickListener(null);
        // The hide-search view is reassigned only by showSearch, so hideSearch must follow a
        // showSearch call.
        mHideSearch = null;

        if (mCloseResId == 0) {
            mHamburger.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.VISIBLE);
        }
        mBadge.setEnabled(true);
        // The title is made visible even if it was hidden because its text was empty.
        mTitle.setVisibility(View.VISIBLE);
        mSearchEditor.setVisibility(GONE);
    }
}
