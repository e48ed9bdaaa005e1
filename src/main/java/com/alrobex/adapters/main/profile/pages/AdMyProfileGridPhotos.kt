/*
 * Splits a profile's photos across ViewPager pages: page 0 holds up to five photos and each later
 * page holds up to eight. getCount derives the page count from the photo list. getItem builds page
 * 0 as a main-photo fragment and later pages as secondary fragments. When the data set changes,
 * getItemPosition drops fragments whose page index is past the new count and refreshes the others.
 * getPageByPhotoPosition maps a photo index to its page using the same sizes.
 */
package com.alrobex.adapters.main.profile.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alrobex.constants.Data
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhoto
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoMain
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoSecondary

class AdMyProfileGridPhotos(childFragmentManager: FragmentManager) : FragmentStatePagerAdapter(childFragmentManager) {

    companion object {
        const val MAIN_PAGE_PHOTO_SIZE = 5
        const val SECONDARY_PAGE_PHOTO_SIZE = 8
        const val NUM_OF_PAGE_EXTRA = "NUM_OF_PAGE_EXTRA"
    }

    private var photos = Data.PROFILE.photos

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FrMyProfilePhotoMain.newInstance(position)
            else -> FrMyProfilePhotoSecondary.newInstance(position)
        }
    }

    override fun getCount(): Int = if (photos.edges.size == 0 || photos.edges.size <= MAIN_PAGE_PHOTO_SIZE) {
        1
    } else {
        val photosSize = photos.edges.size
        // Counts the full secondary pages after the first five photos, and any remainder adds one
        // page: 13 photos give 8/8 = 1 with no remainder, so 2 pages, while 14 give 9/8 = 1 with
        // remainder 1, so 3 pages.
        val secondaryPagesSize: Int = (photosSize - MAIN_PAGE_PHOTO_SIZE) / SECONDARY_PAGE_PHOTO_SIZE
        when {
            secondaryPagesSize == 0 -> 2
            (secondaryPagesSize > 0 && (photosSize - MAIN_PAGE_PHOTO_SIZE) % SECONDARY_PAGE_PHOTO_SIZE == 0) -> 1 + secondaryPagesSize
            else -> 2 + secondaryPagesSize
        }
    }

    /**
     * Each page takes 95% of the pager width, so part of the neighbouring page stays visible.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.95f
    }

    override fun getItemPosition(`object`: Any): Int {
        val fr = `object` as FrMyProfilePhoto
        // Reads the page index from the fragment's arguments; the cast and !! throw if the object
        // is not a FrMyProfilePhoto with arguments.
        val pos = fr.arguments!!.getInt(NUM_OF_PAGE_EXTRA)
        return if (count - 1 < pos) {
            POSITION_NONE
        } else {
            fr.update()
            pos
        }
    }

    fun getPageByPhotoPosition(position: Int): Int = when {
        // Indices 0–4 map to page 0, index 5 gives 0/8 + 1 = 1, and index 13 gives 8/8 + 1 = 2.
        position > MAIN_PAGE_PHOTO_SIZE - 1 -> (position - MAIN_PAGE_PHOTO_SIZE) / SECONDARY_PAGE_PHOTO_SIZE + 1
        else -> 0
    }
}
