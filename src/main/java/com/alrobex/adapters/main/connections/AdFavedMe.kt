package com.alrobex.adapters.main.connections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.base.recycler.VhProgress
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator
import com.alrobex.adapters.decorators.swipe.Swipeable
import com.alrobex.adapters.main.UserRowBinder
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.ui.views.Badge

/**
 * Users who added the viewer to favourites, with the unread badge of that notification.
 */
class AdFavedMe(
    private val onItemClick: (PeopleAroundProfile) -> Unit,
    val toggleSwipeMenuListener: () -> Unit,
    private val onChatClick: (PeopleAroundProfile) -> Unit,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val isShowActivityStatus: Boolean
) : AdRecyclerBase<PeopleAroundProfile>() {

    override fun getItemViewType(position: Int): Int {
        // The list may also hold the footer Progress, so the item is read as a plain Item.
        val list: List<Item> = items
        return list[position].getItemViewType(People.ManagerType.FAVED_ME)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.item_footer_progress_linear_gray) VhProgress(view) else VhFavedMe(view)
    }

    inner class VhFavedMe(itemView: View) : VhBase(itemView), Swipeable {

        val adFavedMe: AdFavedMe = this@AdFavedMe

        private lateinit var profile: PeopleAroundProfile

        init {
            itemView.setOnClickListener { onItemClick(profile) }
            itemView.findViewById<View>(R.id.action_chat).setOnClickListener { onChatClick(profile) }
            itemView.findViewById<View>(R.id.action_remove).setOnClickListener { onRemove(profile) }
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdFavedMeVhFavedMeClickListener(this))
        }

        override val actionsContainerWidth: Int
            get() = (itemView as ViewGroup).getChildAt(0).width

        override fun onStateChanged(state: SwipeMenuItemDecorator.State) {
            // The row looks the same open or closed.
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, isShowActivityStatus)

            // The unread badge clears once the fragment marks the notification as viewed.
            val unread = profile.viewerRelated.notifications?.favorite?.unreadCount ?: 0
            itemView.findViewById<Badge?>(R.id.counter)?.setCount(unread)
        }
    }

}
