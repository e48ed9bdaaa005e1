/*
 * Shows one grid page out of a longer list of Instagram photo URLs. The page index picks which six
 * URLs fill the six tiles. A tap opens FrInstagramPhotosSlider on the whole list, at that photo's
 * index in it.
 */
package com.alrobex.fragments.main.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.views.InstagramPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an Instagram photo grid: up to six tiles; a tap opens the full-screen slider at that
 * photo for request 37.
 */
public class FrInstagramPhotos extends FrBase {

    /**
     * This count must match the length of PHOTO_IDS: the index formula uses this constant, while
     * the loop runs over the array.
     */
    private static final int PHOTOS_COUNT_ON_PAGE = 6;

    private static final int[] PHOTO_IDS = {
            R.id.instagram_photo_1, R.id.instagram_photo_2, R.id.instagram_photo_3,
            R.id.instagram_photo_4, R.id.instagram_photo_5, R.id.instagram_photo_6
    };

    private int mPosition;
    private ArrayList<String> mUrls;

    public static Fragment getInstance(int position, List<String> urls) {
        Bundle args = new Bundle();
        args.putInt("view_pager_position", position);
        // The list is copied into an ArrayList because a Bundle stores string lists only as
        // ArrayList. Each page holds the whole list, not just its own six URLs.
        args.putStringArrayList("instagram_photos", new ArrayList<>(urls));
        Fragment fragment = new FrInstagramPhotos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("view_pager_position");
        mUrls = getArguments().getStringArrayList("instagram_photos");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_instagram_photos);
        for (int i = 0; i < PHOTO_IDS.length; i++) {
            InstagramPreview preview = view.findViewById(PHOTO_IDS[i]);
            // This is the index into the whole list. For example, page 2 with tile i = 3 gives 2 *
            // 6 + 3 = 15.
            int photoIndex = mPosition * PHOTOS_COUNT_ON_PAGE + i;
            if (photoIndex < mUrls.size()) {
                preview.setPhoto(mUrls.get(photoIndex), v -> openFragmentForResult(
                        FrInstagramPhotosSlider.getInstance(mUrls, photoIndex), 37));
            } else {
                // Tiles past the end of the list are INVISIBLE rather than GONE, so they keep
                // their place and the last page keeps the grid's shape.
                preview.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
