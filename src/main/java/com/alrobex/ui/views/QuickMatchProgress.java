/*
 * Shows the user's main photo inside three circles that repeatedly expand and fade. The
 * constructor inflates the views, defines three self-reposting cycles, and loads the photo,
 * waiting for the upload callback if a main photo upload is in progress. startProgress computes
 * how far the circles grow, then starts the cycles 0, 1000 and 2000 ms apart. Since each cycle
 * repeats every 3000 ms, a new circle starts, and the photo pulses, once per second until
 * stopProgress removes the pending posts.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.utils.ImageUtils;

/**
 * QuickMatchProgress will display expanding progress circles around the user's pulsing photo
 */
public class QuickMatchProgress extends FrameLayout {

    /**
     * The expand duration in milliseconds, which is also the repost interval, so each circle
     * restarts just as its previous expansion ends.
     */
    private static final long PROGRESS_DURATION = 3000;
    private static final float DECELERATE_FACTOR = 2f;

    /**
     * Ratio of this view's width to a circle's width; stays 0 until the start runnable sets it.
     */
    private float mProgressScaleFactor;

    private ImageView myPhoto;
    private View mProgress1;
    private View mProgress2;
    private View mProgress3;

    private Runnable mProgressCycle1;
    private Runnable mProgressCycle2;
    private Runnable mProgressCycle3;
    private Runnable mProgressStart;

    public QuickMatchProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_quick_match_progress, this);

        myPhoto = findViewById(R.id.quick_match_my_photo_main);
        mProgress1 = findViewById(R.id.progress_circle_1);
        mProgress2 = findViewById(R.id.progress_circle_2);
        mProgress3 = findViewById(R.id.progress_circle_3);

        mProgressCycle1 = () -> {
            pulsePhoto();
            // A zero-duration step that puts the circle back at scale 1 and alpha 1, the starting
            // point of the expansion that follows.
            mProgress1.animate().scaleX(1f).scaleY(1f).alpha(1).setDuration(0).start();
            // For a 300 px wide container and a 100 px circle, the factor is 3, so the circle
            // grows to the container's width while fading out. The decelerate factor makes it
            // spread quickly at first and then slow down.
            mProgress1.animate().scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor).alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();
            // Reposts itself, so the cycle runs until its callbacks are removed.
            postDelayed(mProgressCycle1, PROGRESS_DURATION);
        };

        mProgressCycle2 = () -> {
            pulsePhoto();
            mProgress2.animate().scaleX(1f).scaleY(1f).alpha(1).setDuration(0).start();
            mProgress2.animate().scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor).alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();
            postDelayed(mProgressCycle2, PROGRESS_DURATION);
        };

        mProgressCycle3 = () -> {
            pulsePhoto();
            mProgress3.animate().scaleX(1f).scaleY(1f).alpha(1).setDuration(0).start();
            mProgress3.animate().scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor).alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();
            postDelayed(mProgressCycle3, PROGRESS_DURATION);
        };

        // While the main photo is uploading, the photo is set from the upload callback instead;
        // callbacks for other photos are ignored.
        if (UploadPhotosService.isMainPhotoUploading()) {
            UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
                @Override
                public void photoUploaded(String id, PhotosNode node, boolean isMainPhoto) {
                    if (isMainPhoto) {
                        // A missing node or preview passes a null URL, leaving the fallback image
                        // to ImageUtils.
                        ImageUtils.setCircleImageForUserFace((node != null && node.getPhotoPreview() != null)
                                        ? node.getPhotoPreview().getUrl() : null,
                                myPhoto, Data.PROFILE.getSex());
                    }
                }
            });
        } else {
            // When nothing is uploading, the photo comes from the stored profile, and any null
            // link in the chain gives a null URL.
            PhotosEdge photosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
            ImageUtils.setCircleImageForUserFace((photosEdge != null && photosEdge.getNode() != null
                            && photosEdge.getNode().getPhotoPreview() != null)
                            ? photosEdge.getNode().getPhotoPreview().getUrl() : null,
                    myPhoto, Data.PROFILE.getSex());
        }
    }

    /**
     * Pulse the user's photo
     */
    private void pulsePhoto() {
        // The photo grows to 105% over 200 ms; 300 ms after the pulse starts, it shrinks back over
        // 300 ms. The whole pulse takes 600 ms, which fits inside the one-second gap between
        // cycles.
        myPhoto.animate().scaleX(1.05f).scaleY(1.05f)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(200).start();
        myPhoto.postDelayed(() -> myPhoto.animate().scaleX(1f).scaleY(1f)
                .setInterpolator(new AccelerateInterpolator(2f))
                .setDuration(300).start(), 300);
    }

    /**
     * Start the progress cycles
     */
    public void startProgress() {
        mProgressStart = () -> {
            // The width is stored in a float field before dividing, so the result keeps its
            // fraction: 250 / 100 gives 2.5, where int division would give 2.
            mProgressScaleFactor = getWidth();
            mProgressScaleFactor /= mProgress1.getWidth();

            post(mProgressCycle1);
            // The 1000 ms steps split the 3000 ms period into three even phases, one for each
            // circle.
            postDelayed(mProgressCycle2, 1000);
            postDelayed(mProgressCycle3, 2000);
        };
        // Posting defers the width reads to a later pass of the message loop on the UI thread.
        post(mProgressStart);
    }

    /**
     * Stop the progress animations
     */
    public void stopProgress() {
        // Stops a start not yet run and future cycles; animations already running finish on their own.
        removeCallbacks(mProgressStart);
        removeCallbacks(mProgressCycle1);
        removeCallbacks(mProgressCycle2);
        removeCallbacks(mProgressCycle3);
    }
}
