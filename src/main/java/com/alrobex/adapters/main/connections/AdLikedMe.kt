/*
 * Adapter for users who liked the viewer's photos, built on AdUserRowsBase with the LIKED_ME
 * manager type. After the base binding, its row holder shows the photoLike notification's unread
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
 * Users who liked the viewer's photos, with the unread badge of that notification.
 */
class AdLikedMe(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.LIKED_ME, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhLikedMe(view)

    inner class VhLikedMe(itemView: View) : VhUserRow(itemView) {

        val adLikedMe: AdLikedMe = this@AdLikedMe

        init {
            // The listener receives the holder, which exposes the adapter through adLikedMe.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdLikedMeVhLikedMeClickListener(this))
        }

        override fun bind(item: Item) {
            super.bind(item)
            // The unread badge clears once the fragment marks the notification as viewed.
            val unread = profile.viewerRelated.notifications?.photoLike?.unreadCount ?: 0
            // A layout without a counter view is skipped, and a missing notification chain shows
            // 0.
            itemView.findViewById<Badge?>(R.id.counter)?.setCount(unread)
        }
    }
}
