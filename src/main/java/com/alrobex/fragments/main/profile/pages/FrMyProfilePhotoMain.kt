/*
 * Builds the first photo page by inflating its layout and registering five photo views, a trailing
 * add-photo view and five private badges, then passes both arrays to the shared loading logic.
 */
package com.alrobex.fragments.main.profile.pages

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrobex.dating.R

class FrMyProfilePhotoMain : FrMyProfilePhoto() {

    /**
     * Keys are slot indices that must match privateHolders; the base class keeps these arrays for
     * later updates.
     */
    private val photoHolders = SparseArray<ImageView>()

    private val privateHolders = SparseArray<ImageView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, com.dating.justmen.R.layout.fr_my_profile_photo_main)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        photoHolders.put(0, this.view!!.findViewById(R.id.photoMain))
        photoHolders.put(1, this.view!!.findViewById(R.id.photo2))
        photoHolders.put(2, this.view!!.findViewById(R.id.photo3))
        photoHolders.put(3, this.view!!.findViewById(R.id.photo4))
        photoHolders.put(4, this.view!!.findViewById(R.id.photo5))
        // The add-photo view must take the last key, because the base class fills only the slots
        // before it and gives this one just a click listener.
        photoHolders.put(5, this.view!!.findViewById(R.id.addPhoto))

        privateHolders.put(0, this.view!!.findViewById(R.id.private1))
        privateHolders.put(1, this.view!!.findViewById(R.id.private2))
        privateHolders.put(2, this.view!!.findViewById(R.id.private3))
        privateHolders.put(3, this.view!!.findViewById(R.id.private4))
        privateHolders.put(4, this.view!!.findViewById(R.id.private5))

        // Runs only after both arrays are complete, since filling and listeners read every key.
        loadPhotoIntoImageViews(photoHolders, privateHolders)
    }

    companion object {
        val TAG = FrMyProfilePhotoMain::class.java.canonicalName

        /**
         * Stores the page number under the key the base class reads; this layout's five photo
         * slots match the five-photo chunk used for page 0.
         */
        fun newInstance(numOfPage: Int): FrMyProfilePhotoMain {
            val fr = FrMyProfilePhotoMain()
            val bundle = Bundle()
            bundle.putInt("NUM_OF_PAGE_EXTRA", numOfPage)
            fr.arguments = bundle
            return fr
        }
    }
}
