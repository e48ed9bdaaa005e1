/*
 * Adapter for users who visited the viewer's profile, built on AdUserRowsBase with the VIEWED_ME
 * manager type. After the base binding, its row holder shows the profileVisit notification's
 * unread count on the row badge and adds a listener on the more button.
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
 * Users who visited the viewer's profile, with the unread badge of that notification.
 */
class AdViewedMe(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.VIEWED_ME, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhViewedMe(view)

    inner class VhViewedMe(itemView: View) : VhUserRow(itemView) {

        val adViewedMe: AdViewedMe = this@AdViewedMe

        init {
            // The listener receives the holder, which exposes the adapter through adViewedMe.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdViewedMeVhViewedMeClickListener(this))
        }

        override fun bind(item: Item) {
            super.bind(item)
            // The unread badge clears once the fragment marks the notification as viewed.
            val unread = profile.viewerRelated.notifications?.profileVisit?.unreadCount ?: 0
            // A layout without a counter view is skipped, and a missing notification chain shows
            // 0.
            itemView.findViewById<Badge?>(R.id.counter)?.setCount(unread)
        }
    }
}
