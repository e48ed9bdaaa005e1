/*
 * Builds a later photo page by inflating its layout and registering eight photo views, a trailing
 * add-photo view and eight private badges. It then passes both arrays to the shared loading logic,
 * which fills the slots with this page's eight-photo chunk.
 */
package com.alrobex.fragments.main.profile.pages

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrobex.dating.R

class FrMyProfilePhotoSecondary : FrMyProfilePhoto() {

    /**
     * Keys are slot indices shared with privateHolders, which has one entry fewer because the
     * add-photo slot has no badge.
     */
    private val photoHolders = SparseArray<ImageView>()

    private val privateHolders = SparseArray<ImageView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, com.dating.justmen.R.layout.fr_my_profile_photo_secondary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        photoHolders.put(0, this.view!!.findViewById(R.id.photo1))
        photoHolders.put(1, this.view!!.findViewById(R.id.photo2))
        photoHolders.put(2, this.view!!.findViewById(R.id.photo3))
        photoHolders.put(3, this.view!!.findViewById(R.id.photo4))
        photoHolders.put(4, this.view!!.findViewById(R.id.photo5))
        photoHolders.put(5, this.view!!.findViewById(R.id.photo6))
        photoHolders.put(6, this.view!!.findViewById(R.id.photo7))
        photoHolders.put(7, this.view!!.findViewById(R.id.photo8))
        // The add-photo view takes the last key, so the base class leaves it out of photo filling
        // and gives it only the add-photo listener.
        photoHolders.put(8, this.view!!.findViewById(R.id.addPhoto))

        privateHolders.put(0, this.view!!.findViewById(R.id.private1))
        privateHolders.put(1, this.view!!.findViewById(R.id.private2))
        privateHolders.put(2, this.view!!.findViewById(R.id.private3))
        privateHolders.put(3, this.view!!.findViewById(R.id.private4))
        privateHolders.put(4, this.view!!.findViewById(R.id.private5))
        privateHolders.put(5, this.view!!.findViewById(R.id.private6))
        privateHolders.put(6, this.view!!.findViewById(R.id.private7))
        privateHolders.put(7, this.view!!.findViewById(R.id.private8))

        // Called once both arrays are filled; later refreshes go through update with these same
        // arrays.
        loadPhotoIntoImageViews(photoHolders, privateHolders)
    }

    companion object {
        val TAG = FrMyProfilePhotoSecondary::class.java.canonicalName

        /**
         * Page 1 and up select the eight-photo chunks after the first five photos, so the page
         * number needs a matching chunk in the profile's photo list.
         */
        fun newInstance(numOfPage: Int): FrMyProfilePhotoSecondary {
            val fr = FrMyProfilePhotoSecondary()
            val bundle = Bundle()
            bundle.putInt("NUM_OF_PAGE_EXTRA", numOfPage)
            fr.arguments = bundle
            return fr
        }
    }
}
