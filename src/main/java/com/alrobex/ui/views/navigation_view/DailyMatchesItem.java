/*
 * Navigation drawer item that cycles through the daily matches the viewer has not liked, showing
 * each one's photo, first name and age. The constructor builds the list from
 * People.getDailyMatches, shows the first profile and, when there are more, moves the index on.
 * startRotation then posts setNextDailyMatch, and each run re-posts itself while profiles remain.
 * Each run drops profiles liked since loading, fades the icon and title out and fills in the
 * current profile when each fade ends. stopRotation cancels the pending run; refreshDailyMatches
 * restarts the cycle, and updateDailyMatches does so after rebuilding the list.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.listeners.AnimationListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyMatchesItem extends DrawerItem {

    /**
     * Shared by the three fades and by the title panel's slide back into place.
     */
    private static final long STANDARD_ANIMATION_DURATION_MS = 300;
    /**
     * Delay before each swap, used by startRotation and by the self re-post in setNextDailyMatch.
     */
    private static final long DAILY_MATCHES_INTERVAL_MS = 5000;

    private Animation mFadeIn = new AlphaAnimation(0, 1);
    private Animation mFadeOut;
    /**
     * A separate title fade-out lets the icon and the title panel each carry their own end
     * listener.
     */
    private Animation mTitleFadeOut;

    private TextView mDailyMatchesAge;
    private TextView mDailyMatchesTitle;
    private TextView mDailyMatchesSubtitle;
    private View mDailyMatchesTitlePanel;
    private ImageView mDailyMatchesIcon;

    /**
     * Profile being shown; null once no unliked profile remains.
     */
    private PeopleAroundProfile mCurrentProfile;
    private List<PeopleAroundProfile> mDailyMatches;
    /**
     * Index of the profile the next rotation will show; it wraps to 0 at the end of the list.
     */
    private int mDailyMatchesIndex;

    /**
     * Created once so removeCallbacks gets the same object that was posted; a fresh method
     * reference would be a different object and would not be removed.
     */
    private Runnable mDailyMatchesSetter;

    private boolean mChecked;

    public DailyMatchesItem(final Context context, @Nullable AttributeSet attrs) {
        // The superclass constructor calls the overridden inflate, so the daily matches layout
        // exists before the lookups below. Field initialisers such as mFadeIn run only after super
        // returns, so inflate must not touch them.
        super(context, attrs);

        mFadeIn.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mFadeIn.setInterpolator(new DecelerateInterpolator());

        mFadeOut = new AlphaAnimation(1, 0);
        mFadeOut.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mFadeOut.setInterpolator(new AccelerateInterpolator());

        mTitleFadeOut = new AlphaAnimation(1, 0);
        mTitleFadeOut.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mTitleFadeOut.setInterpolator(new AccelerateInterpolator());

        mDailyMatchesIndex = 0;
        mDailyMatchesSubtitle = findViewById(R.id.navigation_view_daily_matches_subtitle);

        mDailyMatches = new ArrayList<>();
        // Keeps only profiles whose viewer-related liked value is null.
        for (PeopleAroundProfile profile : People.getDailyMatches())
            if (profile.getViewerRelated().getLiked() == null) mDailyMatches.add(profile);

        setIndicatorCount(mDailyMatches.size());

        mDailyMatchesAge = findViewById(R.id.navigation_view_daily_matches_age);
        mDailyMatchesTitle = findViewById(R.id.navigation_view_daily_matches_title);
        mDailyMatchesTitlePanel = findViewById(R.id.navigation_view_daily_matches_title_panel);
        mDailyMatchesIcon = findViewById(R.id.navigation_view_daily_matches_icon);

        mDailyMatchesSetter = this::setNextDailyMatch;

        // With an empty list, no name, age or photo is set here.
        if (mDailyMatches.size() > 0) {
            mDailyMatchesSubtitle.setVisibility(VISIBLE);

            mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);

            PhotosEdge photosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();
            // A profile without a main photo edge passes a null URL to the image loader, along
            // with its sex.
            String url = photosEdge != null ? photosEdge.getNode().getPhotoPreview().getUrl() : null;
            ImageUtils.setCircleImageForUserFaceWithoutAnimation(url, mDailyMatchesIcon, mCurrentProfile.getSex());
            setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
            mDailyMatchesAge.setText(getAgeText());

            // Starting at index 1 makes the first rotation show the second profile. With one
            // profile the index stays 0, so each run shows the same one.
            if (mDailyMatches.size() > 1) mDailyMatchesIndex++;
        }
    }

    private String getAgeText() {
        // A profile aged 27 gives ", 27", shown in its own view after the name.
        return String.format(Locale.getDefault(), ", %d", mCurrentProfile.getFullYears());
    }

    /**
     * Runs after the next layout pass, when the text layout exists. An ellipsized first line
     * switches to zero width with weight 1, so the name takes the remaining space. Otherwise it
     * wraps its content with no weight, so the age follows right after it. If no layout exists
     * yet, the params stay as they are.
     */
    private void setTitle(final TextView textView, final String title) {
        textView.setText(title);
        textView.post(() -> {
            if (textView.getLayout() != null) {
                int ellipsisCount = textView.getLayout().getEllipsisCount(0);
                if (ellipsisCount > 0)
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                else
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            }
        });
    }

    @Override
    protected void inflate(Context context) {
        // This three-argument call is the static View.inflate, not a recursive call to this
        // method.
        inflate(context, R.layout.layout_daily_matches, this);
    }

    /**
     * The list must be non-empty and the index in range, or the get below throws.
     * refreshDailyMatches checks the size, and every path that empties the list also cancels or
     * skips the re-post.
     */
    private void setNextDailyMatch() {
        mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
        // Removing a profile slides the next one into the same index, so the index changes only
        // when it runs past the end. Example: [A, B, C] at index 2 with C liked leaves two items,
        // index 2 wraps to 0, and A is shown.
        while (mDailyMatches.size() > 0 && mCurrentProfile.getViewerRelated().getLiked() != null) {
            mDailyMatches.remove(mCurrentProfile);
            if (mDailyMatchesIndex >= mDailyMatches.size()) mDailyMatchesIndex = 0;
            if (mDailyMatches.size() > 0) mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
            else mCurrentProfile = null;
        }

        if (mDailyMatches.size() > 0) {
            mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
            // Re-posting from inside the run keeps the rotation going; it stops once the list is
            // empty.
            postDelayed(mDailyMatchesSetter, DAILY_MATCHES_INTERVAL_MS);
        } else {
            mCurrentProfile = null;
        }

        // Undoes what the empty-list branch may have hidden or recoloured on an earlier run.
        mDailyMatchesAge.setVisibility(VISIBLE);
        mDailyMatchesSubtitle.setVisibility(VISIBLE);
        mDailyMatchesTitle.setTextColor(Color.BLACK);

        // Both end listeners read mCurrentProfile only when their fade finishes, 300 ms later.
        // Their else branches cover the list having emptied in between.
        if (mDailyMatches.size() > 1) {
            mFadeOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mDailyMatches.size() > 0) {
                        PhotosEdge photosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();
                        String url = photosEdge != null ? photosEdge.getNode().getPhotoPreview().getUrl() : null;
                        ImageUtils.setCircleImageForUserFaceWithoutAnimation(url, mDailyMatchesIcon,
                                mCurrentProfile.getSex());
                    } else {
                        mDailyMatchesIcon.setImageResource(R.drawable.ic_daily_matches_40dp);
                    }
                    mDailyMatchesIcon.startAnimation(mFadeIn);
                }
            });
            mDailyMatchesIcon.startAnimation(mFadeOut);

            mTitleFadeOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mDailyMatches.size() > 0) {
                        setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
                        mDailyMatchesAge.setText(getAgeText());
                        // The panel jumps down by its own height at once, then slides back to 0
                        // over 300 ms, so the new name rises into place.
                        mDailyMatchesTitlePanel.animate().translationY(
                                mDailyMatchesTitlePanel.getHeight()).setDuration(0).start();
                        mDailyMatchesTitlePanel.animate().translationY(0)
                                .setDuration(STANDARD_ANIMATION_DURATION_MS).start();
                    } else {
                        mDailyMatchesTitle.setText(R.string.navigation_view_daily_matches);
                    }
                }
            });
            mDailyMatchesTitlePanel.startAnimation(mTitleFadeOut);

            // Moves on after the current profile was chosen. With three profiles, index 2 becomes
            // 3, which wraps to 0.
            mDailyMatchesIndex++;
            if (mDailyMatchesIndex >= mDailyMatches.size()) mDailyMatchesIndex = 0;
        } else if (mDailyMatches.size() == 1) {
            PhotosEdge photosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();
            String url = photosEdge != null ? photosEdge.getNode().getPhotoPreview().getUrl() : null;
            ImageUtils.setCircleImageForUserFaceWithoutAnimation(url, mDailyMatchesIcon,
                    mCurrentProfile.getSex());
            setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
            mDailyMatchesAge.setText(getAgeText());
        } else {
            mDailyMatchesAge.setVisibility(GONE);
            mDailyMatchesIcon.setImageResource(R.drawable.ic_daily_matches_40dp);
            mDailyMatchesTitle.setText(R.string.navigation_view_daily_matches);

            if (mChecked)
                mDailyMatchesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue));

            mDailyMatchesSubtitle.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            if (mCurrentProfile != null)
                mDailyMatchesSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue));
            else mDailyMatchesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue));
        } else {
            mDailyMatchesTitle.setTextColor(Color.BLACK);
            mDailyMatchesSubtitle.setTextColor(Color.parseColor("#747474"));
        }
    }

    /**
     * Null when no unliked profile is left.
     */
    public PeopleAroundProfile getCurrentProfile() {
        return mCurrentProfile;
    }

    /**
     * Counts the profiles still kept, which can differ from the badge after refreshDailyMatches
     * sets it from the profile counters.
     */
    public int size() {
        return mDailyMatches.size();
    }

    public void refreshDailyMatches() {
        // Cancelling first prevents a second pending run when setNextDailyMatch re-posts itself.
        removeCallbacks(mDailyMatchesSetter);

        setIndicatorCount(Data.PROFILE.getCounters().newDailyMatchesCount);

        // With an empty list the rotation is not restarted and the display is left as it is.
        if (mDailyMatches.size() > 0) setNextDailyMatch();
    }

    public void updateDailyMatches() {
        // Reset before the list is replaced so the index is in range for the new list.
        mDailyMatchesIndex = 0;

        mDailyMatches = new ArrayList<>();
        for (PeopleAroundProfile profile : People.getDailyMatches())
            if (profile.getViewerRelated().getLiked() == null) mDailyMatches.add(profile);

        setIndicatorCount(mDailyMatches.size());

        refreshDailyMatches();
    }

    public void startRotation() {
        // The first swap comes one interval after this call. Removing before posting keeps
        // repeated calls from stacking runs.
        if (mDailyMatches.size() > 0) {
            removeCallbacks(mDailyMatchesSetter);
            postDelayed(mDailyMatchesSetter, DAILY_MATCHES_INTERVAL_MS);
        }
    }

    public void stopRotation() {
        // Only the pending swap is cancelled; a fade already running still finishes, and its
        // listener still updates the views.
        removeCallbacks(mDailyMatchesSetter);
    }
}
