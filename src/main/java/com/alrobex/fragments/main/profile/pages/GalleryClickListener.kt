/*
 * Callbacks for tapping the add-photo slot or an existing photo at a position.
 */
package com.alrobex.fragments.main.profile.pages

interface GalleryClickListener {
    fun onAddPhotoClicked()
    fun onPhotoClicked(photoPosition: Int)
}
