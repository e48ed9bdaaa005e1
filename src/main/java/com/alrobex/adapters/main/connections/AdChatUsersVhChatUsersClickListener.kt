/*
 * Handles a click by invoking the toggleSwipeMenuListener function held by the holder's
 * adChatUsers, ignoring the view.
 */
package com.alrobex.adapters.main.connections

import android.view.View

internal class AdChatUsersVhChatUsersClickListener(
    private val users: AdChatUsers.VhChatUsers
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        users.adChatUsers.toggleSwipeMenuListener.invoke()
    }
}
