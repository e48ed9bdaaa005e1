/*
 * Pages a list of photo strings six to a page, building one FrInstagramPhotos fragment per page
 * from the page index and the full list. Because getItemPosition reports every page as gone,
 * notifyDataSetChanged makes the pager rebuild all of its pages.
 */
package com.alrobex.adapters.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.FrInstagramPhotos;

import java.util.List;

public class AdInstagramPhotos extends AdFragmentStatePagerBase {

    private static final int PHOTOS_COUNT_ON_PAGE = 6;

    private List<String> mInstagramPhotos;

    public AdInstagramPhotos(FragmentManager fragmentManager, List<String> instagramPhotos) {
        super(fragmentManager);
        mInstagramPhotos = instagramPhotos;
    }

    @Override
    public int getCount() {
        int count = mInstagramPhotos.size();
        // Ceiling division with a floor of one page, so an empty list still shows one page: 13
        // photos give 3 pages, 12 give 2 and 0 give 1.
        int pages = count % PHOTOS_COUNT_ON_PAGE != 0 ? count / PHOTOS_COUNT_ON_PAGE + 1 : count / PHOTOS_COUNT_ON_PAGE;
        return pages == 0 ? 1 : pages;
    }

    @Override
    public Fragment getItem(int position) {
        return FrInstagramPhotos.getInstance(position, mInstagramPhotos);
    }

    public boolean isMultiPageMode() {
        return getCount() > 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so existing page fragments are always treated as
        // stale.
        return -2;
    }

    /**
     * Maps a zero-based photo index to its page: index 5 stays on page 0, index 6 goes to page 1,
     * and index 13 gives 14, then 8, then 2, which is page 2.
     */
    public int getPageByPhotoIndex(int photoIndex) {
        int index = photoIndex + 1;

        if (index <= PHOTOS_COUNT_ON_PAGE)
            return 0;

        int diff = index;
        int page = 0;

        do {
            diff -= PHOTOS_COUNT_ON_PAGE;
            page++;
        } while (diff > PHOTOS_COUNT_ON_PAGE);

        return page;
    }
}
