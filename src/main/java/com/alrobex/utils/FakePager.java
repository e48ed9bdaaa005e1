package com.alrobex.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that is never shown, with empty pages, for a page indicator to follow when the
 * pager on screen holds extra pages (for instance a circular slider).
 */
public final class FakePager {

    private FakePager() {
    }

    public static ViewPager get(FragmentActivity activity, int count) {
        // The pager is never attached to a window; only its adapter and current item are read.
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // isViewFromObject compares identity, so the view added to the container must be
                // the object returned.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same view instantiateItem added.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        return viewPager;
    }
}
