/*
 * Supplies, on each call, the ImageView with id avatar found inside the given item view.
 */
package com.alrobex.adapters.main

import android.view.View
import android.widget.ImageView

import com.dating.justmen.R

internal class AdChatSwitchAvatarVisibilityViewHolderAvatarLookup(private val itemView: View) :
    Function0<ImageView> {
    override fun invoke(): ImageView {
        return itemView.findViewById(R.id.avatar)
    }
}
