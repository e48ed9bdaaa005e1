/*
 * Shows one page of the profile's photos in a fixed set of image views and makes each view either
 * open a photo or start adding one. A subclass gathers its views and calls loadPhotoIntoImageViews
 * once its layout exists. That call stores the views, takes this page's slice of the photo list,
 * fills or clears each slot and then sets the click listeners. Page 0 holds the first five photos
 * and each later page holds the next eight. The last holder is kept as the add-photo slot, and
 * update repeats the whole pass on the stored views.
 */
package com.alrobex.fragments.main.profile.pages

import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dating.justmen.R
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.modules.GlideApp
import com.alrobex.utils.UiUtils
import jp.wasabeef.glide.transformations.CropSquareTransformation

abstract class FrMyProfilePhoto : FrBase(), Updatable {

    /**
     * Page number stored by newInstance, read lazily from the arguments on first use; 0 selects
     * the first page.
     */
    private val pageIndex by lazy { arguments!!.getInt("NUM_OF_PAGE_EXTRA") }

    private lateinit var photoHolders: SparseArray<ImageView>

    private lateinit var privateHolders: SparseArray<ImageView>

    private lateinit var photoEdges: List<PhotosEdge>

    protected fun loadPhotoIntoImageViews(photoHolders: SparseArray<ImageView>, privateHolders: SparseArray<ImageView>) {
        this.photoHolders = photoHolders
        this.privateHolders = privateHolders
        photoEdges = Data.PROFILE.photos.edges
        if (photoEdges.isNotEmpty())  {
            // The first page shows 5 photos, every following page shows 8
            photoEdges = if (pageIndex == 0) {
                photoEdges.chunked(5)[pageIndex]
            } else {
                // For 15 photos, page 0 gets photos 0–4, page 1 gets 5–12 and page 2 gets 13–14.
                photoEdges.drop(5).chunked(8)[pageIndex - 1]
            }
            setPhotos(photoEdges)
        } else {
            (0 until photoHolders.size() - 1).forEach {
                // The range stops before the last holder, the add-photo slot, which has no private
                // badge, so both arrays share the same indices.
                GlideApp.with(this).clear(photoHolders[it])
                photoHolders[it].setImageDrawable(null)
                privateHolders[it].visibility = View.GONE
            }
            // With no photos only the first slot shows the empty icon, and the listeners set below
            // make every slot start adding a photo.
            photoHolders[0].setImageResource(R.drawable.ic_photo_empty_56dp)
        }

        setGalleryListeners()
    }

    private fun setPhotos(photoEdges: List<PhotosEdge>) {
        (0 until photoHolders.size() - 1).forEach {
            val photo = photoHolders[it]
            val privateView = privateHolders[it]
            // Slots past this page's photo count show the empty icon; with 2 photos on a page,
            // slots 2 onward are emptied.
            if (it > photoEdges.size - 1) {
                GlideApp.with(this).clear(photo)
                photo.setImageResource(R.drawable.ic_photo_empty_56dp)
                privateView.visibility = View.GONE
            } else {
                loadImage(photoEdges[it], photo, privateView)
            }
        }
    }

    private fun loadImage(photosEdge: PhotosEdge, photo: ImageView, privateView: ImageView) {
        // The image request is tied to the parent fragment, while clearing uses this fragment. A
        // white spinner with a 20dp radius (half of 40dp) shows until the square-cropped large
        // image loads.
        GlideApp.with(parentFragment!!)
                .load(photosEdge.node.photoBig.url)
                .transform(CropSquareTransformation())
                .placeholder(CircularProgressDrawable(context!!).apply {
                    centerRadius = UiUtils.convertDpToPx(40f) / 2f
                    setColorSchemeColors(Color.WHITE)
                    start()
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photo)

        // A null private flag counts as not private, so the badge is hidden.
        if (photosEdge.node.private != null && photosEdge.node.private!!) {
            privateView.visibility = View.VISIBLE
        } else {
            privateView.visibility = View.GONE
        }
    }

    /**
     * Depends on an earlier loadPhotoIntoImageViews call having set the lateinit holders.
     */
    override fun update() {
        loadPhotoIntoImageViews(photoHolders, privateHolders)
    }

    private fun setGalleryListeners() {
        (0 until photoHolders.size()).forEach { index ->
            val imageView = photoHolders[index]
            when {
                // Slots with no photo, including the trailing add-photo holder, get the add
                // action. The chunk is taken from the same list and split the same way as in
                // loadPhotoIntoImageViews, so the checks match.
                photoEdges.isEmpty() || index > getChunkPhotosForPage().size - 1 -> {
                    imageView.setOnClickListener {
                        ((parentFragment as? FrMyProfile))?.onAddPhotoClicked()
                    }
                }
                else -> {
                    imageView.setOnClickListener {
                        ((parentFragment as? FrMyProfile))?.onPhotoClicked(getPhotoPosition(index))
                    }
                }
            }
        }
    }

    private fun getPhotoPosition(imageViewPosition: Int): Int {
        // Maps a slot to its index in the full photo list, since page p ≥ 1 starts after 5 +
        // 8·(p−1) photos; slot 1 on page 2 maps to 1 + 13 = 14.
        return if (pageIndex == 0) imageViewPosition else imageViewPosition + (5 + 8 * (pageIndex - 1))
    }

    private fun getChunkPhotosForPage(): List<PhotosEdge> {
        return if (pageIndex == 0) {
            Data.PROFILE.photos.edges.chunked(5).first()
        } else {
            Data.PROFILE.photos.edges.drop(5).chunked(8)[pageIndex - 1]
        }
    }
}
