/*
 * Adapter for hidden users, built on AdUserRowsBase with the HIDDEN manager type. It passes null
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
 * Users the viewer hid; the swipe action unhides.
 */
class AdHiddenUsers(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.HIDDEN, onItemClick, toggleSwipeMenuListener, null, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhHiddenUsers(view)

    inner class VhHiddenUsers(itemView: View) : VhUserRow(itemView) {

        val adapter: AdHiddenUsers = this@AdHiddenUsers

        init {
            // The listener receives the holder, whose adapter field points back to this adapter.
            itemView.findViewById<View>(R.id.more).setOnClickListener(HiddenUsersClickListener(this))
        }
    }
}
