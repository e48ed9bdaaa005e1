/*
 * Pages through a list of Instagram photo URLs in a ViewPager fed by AdInstagramPhotosSlider. The
 * arguments carry the whole URL list and the index to open at. The pager opens there without
 * animation, and every later page change goes through the listener to updateTitle.
 */
package com.alrobex.fragments.main.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.adapters.main.pages.AdInstagramPhotosSlider;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.views.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over Instagram photos (AdInstagramPhotosSlider); on back it reports the photo
 * shown last as "photo_position" so the grid can turn to its page.
 */
public class FrInstagramPhotosSlider extends FrBase {

    private ArrayList<String> mUrls;
    private ViewPager mViewPager;
    private Toolbar mToolbar;

    public static FrInstagramPhotosSlider getInstance(List<String> urls, int position) {
        Bundle args = new Bundle();
        args.putStringArrayList("instagram_photos", new ArrayList<>(urls));
        args.putInt("photo_position", position);
        FrInstagramPhotosSlider fragment = new FrInstagramPhotosSlider();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getArguments().getStringArrayList("instagram_photos");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_instagram_photos_slider);
        mToolbar = view.findViewById(R.id.toolbar);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new AdInstagramPhotosSlider(getChildFragmentManager(), mUrls));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // The page-change listener may not fire for the starting page (position 0 is no change at
        // all), so the title is set directly after the jump.
        int position = getArguments().getInt("photo_position");
        mViewPager.setCurrentItem(position, false);
        updateTitle(position);
        return view;
    }

    private void updateTitle(int position) {
        // The title is one-based: index 0 of 12 URLs gives the arguments "1" and "12".
        mToolbar.setTitle(getString(R.string.toolbar_title_photos_slider,
                String.valueOf(position + 1), String.valueOf(mUrls.size())));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("photo_position", mViewPager.getCurrentItem());
        // The result code is RESULT_CANCELED even though data is sent, so callers must check for
        // the data, not for RESULT_OK.
        setResult(Activity.RESULT_CANCELED, data);
    }
}
