/*
 * Handles a click by invoking the holder's adMyFaves toggleSwipeMenuListener function; the clicked
 * view is ignored.
 */
package com.alrobex.adapters.main.connections

import android.view.View

internal class AdMyFavesVhMyFavesClickListener(private val faves: AdMyFaves.VhMyFaves) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        faves.adMyFaves.toggleSwipeMenuListener.invoke()
    }
}
