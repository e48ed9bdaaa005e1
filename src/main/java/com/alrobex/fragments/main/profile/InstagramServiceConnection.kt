/*
 * On connect, stores the bound upload service on the profile fragment and registers an
 * InstagramLoadListener. On disconnect, removes that listener.
 */
package com.alrobex.fragments.main.profile

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.alrobex.services.UploadInstagramPhotosService

class InstagramServiceConnection(internal val fragment: FrMyProfile) : ServiceConnection {
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // The cast assumes the binder is a LoadBinder, and any other binder throws
        // ClassCastException.
        fragment.mUploadInstagramPhotosService = (iBinder as UploadInstagramPhotosService.LoadBinder).getService()
        if (fragment.mUploadInstagramPhotosService != null)
            fragment.mUploadInstagramPhotosService?.setOnLoadListener(InstagramLoadListener(this))
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        if (fragment.mUploadInstagramPhotosService != null)
            // Only the listener is cleared, and the service reference stays set on the fragment.
            fragment.mUploadInstagramPhotosService?.setOnLoadListener(null)
    }
}
