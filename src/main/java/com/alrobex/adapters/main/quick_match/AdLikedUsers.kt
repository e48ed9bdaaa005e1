/*
 * Adapter for users the viewer liked, built on AdUserRowsBase with the LIKED_USERS manager type.
 * It passes its chat callback on to the base. Its row holder keeps the base binding and adds a
 * listener on the more button.
 */
package com.alrobex.adapters.main.quick_match

import android.view.View

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.main.AdUserRowsBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile

/**
 * Users the viewer liked in quick match.
 */
class AdLikedUsers(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.LIKED_USERS, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhLikedUsers(view)

    inner class VhLikedUsers(itemView: View) : VhUserRow(itemView) {

        val adapter: AdLikedUsers = this@AdLikedUsers

        init {
            // The listener receives the holder, whose adapter field points back to this adapter.
            itemView.findViewById<View>(R.id.more).setOnClickListener(LikedUsersClickListener(this))
        }
    }
}
