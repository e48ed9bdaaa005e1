/*
 * Shows one profile photo as a single page of a photo slider. getInstance stores the URL in the
 * fragment arguments, onCreate reads it back, and onViewCreated binds the image view and loads the
 * URL through ImageUtils. Tapping the photo casts the parent fragment to FrMyProfilePhotosSlider
 * and calls changeHidingMode, so this page must be hosted as a child of that fragment.
 */
package com.alrobex.fragments.main.profile.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfilePhotosSlider;
import com.alrobex.utils.ImageUtils;

public class FrMyProfilePhotoSlider extends FrBase {

    private final static String PHOTO_URL = "PHOTO_URL";

    private String mUrl;
    private ImageView mPhoto;

    /**
     * The URL goes into the arguments bundle rather than a constructor so the framework can
     * restore it when it recreates the fragment.
     */
    public static FrMyProfilePhotoSlider getInstance(String url) {
        FrMyProfilePhotoSlider fragment = new FrMyProfilePhotoSlider();

        Bundle arguments = new Bundle();
        arguments.putString(PHOTO_URL, url);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(PHOTO_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fr_page_my_profile_photo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPhoto = view.findViewById(R.id.photo);
        mPhoto.setOnClickListener(v -> ((FrMyProfilePhotosSlider)getParentFragment()).changeHidingMode());
        setPhotoUrl(mUrl);
    }

    /**
     * Replaces the stored URL and reloads the image; mPhoto is only assigned in onViewCreated, so
     * this expects the view to exist already.
     */
    public void setPhotoUrl(String path) {
        mUrl = path;

        ImageUtils.setImageByUrl(mUrl, mPhoto);
    }

    /**
     * True only when no URL was given or null was set later.
     */
    public boolean isEmpty() {
        return mUrl == null;
    }
}
