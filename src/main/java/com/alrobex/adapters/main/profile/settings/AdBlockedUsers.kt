/*
 * Adapter for blocked users, built on AdUserRowsBase with the BLOCKED manager type. It passes null
 * for onChatClick, so the base sets no chat listener on these rows. Its row holder keeps the base
 * binding and adds a listener on the more button.
 */
package com.alrobex.adapters.main.profile.settings

import android.view.View

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.main.AdUserRowsBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile

/**
 * Users the viewer blocked; the swipe action unblocks.
 */
class AdBlockedUsers(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.BLOCKED, onItemClick, toggleSwipeMenuListener, null, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhBlockedUsers(view)

    inner class VhBlockedUsers(itemView: View) : VhUserRow(itemView) {

        val adapter: AdBlockedUsers = this@AdBlockedUsers

        init {
            // The listener receives the holder, whose adapter field points back to this adapter.
            itemView.findViewById<View>(R.id.more).setOnClickListener(BlockedUsersClickListener(this))
        }
    }
}
