/*
 * When the upload service reports a load, refreshes the fragment's Instagram photos if its view
 * exists, then always hides progress.
 */
package com.alrobex.fragments.main.profile

import com.alrobex.services.UploadInstagramPhotosService

class InstagramLoadListener(private val parent: InstagramServiceConnection) : UploadInstagramPhotosService.OnLoadListener {
    override fun onLoad() {
        val view = parent.fragment.view
        if (view != null) {
            parent.fragment.initMyInstagramPhotos(view)
        }

        parent.fragment.hideProgress()
    }
}
