/*
 * Adapter for users who added the viewer to favourites, built on AdUserRowsBase with the FAVED_ME
 * manager type. After the base binding, its row holder shows the favorite notification's unread
 * count on the row badge and adds a listener on the more button.
 */
package com.alrobex.adapters.main.connections

import android.view.View

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.main.AdUserRowsBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.ui.views.Badge

/**
 * Users who added the viewer to favourites, with the unread badge of that notification.
 */
class AdFavedMe(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.FAVED_ME, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhFavedMe(view)

    inner class VhFavedMe(itemView: View) : VhUserRow(itemView) {

        val adFavedMe: AdFavedMe = this@AdFavedMe

        init {
            // The listener receives the holder, which exposes the adapter through adFavedMe.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdFavedMeVhFavedMeClickListener(this))
        }

        override fun bind(item: Item) {
            super.bind(item)
            // The unread badge clears once the fragment marks the notification as viewed.
            val unread = profile.viewerRelated.notifications?.favorite?.unreadCount ?: 0
            // A layout without a counter view is skipped, and a missing notification chain shows
            // 0.
            itemView.findViewById<Badge?>(R.id.counter)?.setCount(unread)
        }
    }
}
