/*
 * Handles a click by passing the holder's adChat peopleAroundProfile to adChat.onPartnerClicked,
 * ignoring the clicked view.
 */
package com.alrobex.adapters.main

import android.view.View

internal class AdChatSwitchAvatarVisibilityViewHolderClickListener(private val holder: AdChat.SwitchAvatarVisibilityViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adChat.onPartnerClicked(holder.adChat.peopleAroundProfile)
    }
}
