/*
 * Chats-list adapter built on AdUserRowsBase with the CHAT_USERS manager type. After the base
 * binding, its row holder shows a preview of the chat's latest message, that message's time and an
 * unread badge. It also wires the more button to its own listener.
 */
package com.alrobex.adapters.main.connections

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.main.AdUserRowsBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.ui.views.Badge
import com.alrobex.utils.DateFormatter

/**
 * Chats list: each row shows the partner, the last message, its time and the unread count.
 */
class AdChatUsers(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.CHAT_USERS, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhChatUsers(view)

    inner class VhChatUsers(itemView: View) : VhUserRow(itemView) {

        val adChatUsers: AdChatUsers = this@AdChatUsers

        init {
            // The listener receives the holder, which exposes the adapter through adChatUsers.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdChatUsersVhChatUsersClickListener(this))
        }

        override fun bind(item: Item) {
            // Must run first: it sets profile, which the rest of bind reads, and it writes the
            // city into description, which the message preview then replaces.
            super.bind(item)

            val messages = profile.viewerRelated.messages
            val date = itemView.findViewById<TextView>(R.id.date)
            val description = itemView.findViewById<TextView>(R.id.description)
            // Edges are newest first, so edge 0 is the last message of the chat.
            val lastNode = messages?.edges?.firstOrNull()?.node
            // With no message, the date is cleared, but description keeps the city written by the
            // base bind.
            if (lastNode != null) {
                // A message that has a giphy id shows a fixed string instead of its text.
                description.text = if (lastNode.giphyId != null) {
                    itemView.context.getString(R.string.adapters_chat_users_gif)
                } else {
                    lastNode.text
                }
                val millis = lastNode.dtTimeStamp
                // A message from today shows the clock time, such as 14:05; an older one shows day
                // and short month, such as 3 Mar.
                date.text = DateFormatter.formatDate(millis, if (DateUtils.isToday(millis)) "HH:mm" else "d MMM")
            } else {
                date.text = null
            }

            // A missing messages object counts as zero unread.
            itemView.findViewById<Badge>(R.id.counter).setCount(messages?.unreadCount ?: 0)
        }
    }
}
