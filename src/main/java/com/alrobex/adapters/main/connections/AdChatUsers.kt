package com.alrobex.adapters.main.connections

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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
import com.alrobex.utils.DateFormatter

/**
 * Chats list: each row shows the partner, the last message, its time and the unread count.
 */
class AdChatUsers(
    private val onItemClick: (PeopleAroundProfile) -> Unit,
    val toggleSwipeMenuListener: () -> Unit,
    private val onChatClick: (PeopleAroundProfile) -> Unit,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val isShowActivityStatus: Boolean
) : AdRecyclerBase<PeopleAroundProfile>() {

    override fun getItemViewType(position: Int): Int {
        // The list may also hold the footer Progress, so the item is read as a plain Item.
        val list: List<Item> = items
        return list[position].getItemViewType(People.ManagerType.CHAT_USERS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.item_footer_progress_linear_gray) VhProgress(view) else VhChatUsers(view)
    }

    inner class VhChatUsers(itemView: View) : VhBase(itemView), Swipeable {

        val adChatUsers: AdChatUsers = this@AdChatUsers

        private lateinit var profile: PeopleAroundProfile

        init {
            itemView.setOnClickListener { onItemClick(profile) }
            itemView.findViewById<View>(R.id.action_chat).setOnClickListener { onChatClick(profile) }
            itemView.findViewById<View>(R.id.action_remove).setOnClickListener { onRemove(profile) }
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdChatUsersVhChatUsersClickListener(this))
        }

        override val actionsContainerWidth: Int
            get() = (itemView as ViewGroup).getChildAt(0).width

        override fun onStateChanged(state: SwipeMenuItemDecorator.State) {
            // The row looks the same open or closed.
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, isShowActivityStatus)

            val messages = profile.viewerRelated.messages
            val date = itemView.findViewById<TextView>(R.id.date)
            val description = itemView.findViewById<TextView>(R.id.description)
            // Edges are newest first, so edge 0 is the last message of the chat.
            val lastNode = messages?.edges?.firstOrNull()?.node
            if (lastNode != null) {
                description.text = if (lastNode.giphyId != null) {
                    itemView.context.getString(R.string.adapters_chat_users_gif)
                } else {
                    lastNode.text
                }
                val millis = lastNode.dtTimeStamp
                date.text = DateFormatter.formatDate(millis, if (DateUtils.isToday(millis)) "HH:mm" else "d MMM")
            } else {
                date.text = null
            }

            itemView.findViewById<Badge>(R.id.counter).setCount(messages?.unreadCount ?: 0)
        }
    }

}
