/*
 * Shows one photo by loading the URL from its arguments into the photo view of the
 * fr_page_my_profile_photo layout.
 */
package com.alrobex.fragments.main.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.utils.ImageUtils;

/**
 * One page of the Instagram photo slider: a single photo.
 */
public class FrInstagramPhoto extends FrBase {

    public static Fragment getInstance(String url) {
        Bundle args = new Bundle();
        args.putString("photo_url", url);
        Fragment fragment = new FrInstagramPhoto();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_page_my_profile_photo);
        ImageView photo = view.findViewById(R.id.photo);
        // The URL is read from the arguments each time the view is created, so no field holds it;
        // getInstance must have set photo_url.
        ImageUtils.setImageByUrl(getArguments().getString("photo_url"), photo);
        return view;
    }
}
