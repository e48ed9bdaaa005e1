package com.alrobex.adapters.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dating.justmen.R
import com.alrobex.adapters.AdRecyclerBase.Progress
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.base.recycler.VhProgress
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrChat
import com.alrobex.models.ChatDate
import com.alrobex.models.MessagesEdge
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrChat
import com.alrobex.utils.DateFormatter
import com.alrobex.utils.ImageUtils
import com.alrobex.utils.UiUtils

/**
 * Chat history: messages (text, gift, gif; own or partner's), date separators and the status of
 * the viewer's last message. Showing the top row loads the older page of the history.
 */
class AdChat(
    private val fragment: FrChat,
    private val presenter: PresenterFrChat,
    val peopleAroundProfile: PeopleAroundProfile,
    val onPartnerClicked: (PeopleAroundProfile) -> Unit,
    private val onGifClicked: (String) -> Unit
) : AdRecyclerBase<Item>() {

    /**
     * Cursors already asked for, so a page is requested once even when its answer fails or
     * leaves the cursor as it was.
     */
    private val requestedCursors = mutableSetOf<String?>()

    /**
     * The view type is a layout id and is inflated as is. Partner layouts get the avatar holder,
     * own layouts the plain message holder, and any other type a progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_chat_message_partner,
            R.layout.item_chat_message_partner_gift,
            R.layout.item_chat_message_partner_gif -> SwitchAvatarVisibilityViewHolder(view)
            R.layout.item_chat_message_my,
            R.layout.item_chat_message_my_gift,
            R.layout.item_chat_message_my_gif -> VhMessage(view)
            R.layout.item_chat_date_separator -> VhChatDate(view)
            R.layout.item_chat_status -> VhChatStatus(view)
            else -> VhProgress(view)
        }
    }

    /**
     * The avatar depends on the row above, so it is set on every bind after the base bind and
     * never kept in the holder.
     */
    override fun onBindViewHolder(holder: VhBase, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is SwitchAvatarVisibilityViewHolder) {
            holder.switchAvatarVisibility(position)
        }
        if (position == 0) {
            // Posted, because the list may not change while it is being laid out.
            holder.itemView.post { loadPreviousMessages() }
        }
    }

    /**
     * Puts the header progress on top and asks for the older page; FrChat.hideHeaderProgress
     * removes the progress and inserts the page.
     */
    private fun loadPreviousMessages() {
        val messages = peopleAroundProfile.viewerRelated.messages
        // Loads only when there is an older page, the list is not empty, the top row is not
        // already the progress, and this cursor was never asked for. A null cursor is tracked too,
        // once.
        if (messages.pageInfo?.hasNextPage == true
            && items.isNotEmpty() && items[0] !is Progress
            && requestedCursors.add(messages.cursor)) {
            // The progress goes in at index 0, so every row moves down by one until the page
            // replaces it.
            addItem(0, Progress())
            presenter.getUserMessages(peopleAroundProfile, messages.cursor)
        }
    }

    /**
     * True only when the row directly above is a message from the same sender. A date separator,
     * the progress or the top of the list starts a new run. For rows [date, A, A, B] this gives
     * false, false, true, false.
     */
    fun hasPreviousItemFromSameSender(position: Int, senderId: String): Boolean {
        if (position <= 0) {
            return false
        }
        val previous = items[position - 1]
        return previous is MessagesEdge && previous.node.senderId == senderId
    }

    /**
     * One message row; the row's layout decides which of text, gift and gif it holds.
     */
    open inner class VhMessage(itemView: View) : VhBase(itemView) {

        /**
         * Null when the row's layout lacks that view. Every message layout must hold R.id.time.
         */
        private val message: TextView? = itemView.findViewById(R.id.message)
        private val gift: ImageView? = itemView.findViewById(R.id.gift)
        private val gif: ImageView? = itemView.findViewById(R.id.gif)
        private val time: TextView = itemView.findViewById(R.id.time)

        override fun bind(item: Item) {
            val node = (item as MessagesEdge).node

            message?.text = node.text
            time.text = DateFormatter.formatDate(node.dtTimeStamp, "HH:mm")

            gift?.let {
                ImageUtils.setImageByUrl(Data.APP_CONFIG.getGiftUrlById(node.giftId), it)
            }

            gif?.let { gifView ->
                val giphyId = node.giphyId
                // The id on the tag tells a late answer for a recycled row from the current one.
                gifView.tag = giphyId
                // Clears the image of the row's previous message, so it is not shown while the new
                // gif loads.
                gifView.setImageDrawable(null)
                gifView.setOnClickListener { onGifClicked(giphyId) }
                // The answer may come after the row was rebound; the tag check drops it then.
                presenter.searchGifById(giphyId) { url, _, _ ->
                    if (gifView.tag == giphyId) {
                        ImageUtils.setGifByUrl(fragment, url, gifView, UiUtils.convertDpToPx(8f), null)
                    }
                }
            }
        }
    }

    /**
     * Partner's message row: the avatar shows on the first message of a run from the partner and
     * opens the partner's profile.
     */
    inner class SwitchAvatarVisibilityViewHolder(itemView: View) : VhMessage(itemView) {

        val adChat: AdChat = this@AdChat

        private val avatar: ImageView by lazy(AdChatSwitchAvatarVisibilityViewHolderAvatarLookup(itemView))

        init {
            // Reading avatar here runs the lazy lookup at construction.
            avatar.setOnClickListener(AdChatSwitchAvatarVisibilityViewHolderClickListener(this))
        }

        fun switchAvatarVisibility(position: Int) {
            // Rows bound to this holder always hold a MessagesEdge.
            val senderId = (items[position] as MessagesEdge).node.senderId
            if (hasPreviousItemFromSameSender(position, senderId)) {
                // INVISIBLE keeps the avatar's space, so the bubbles of one run keep the same
                // indent.
                avatar.visibility = View.INVISIBLE
            } else {
                avatar.visibility = View.VISIBLE
                val url = peopleAroundProfile.photos?.mainPhotosEdge?.node?.photoPreview?.url
                ImageUtils.setCircleImageForUserFace(url, avatar, peopleAroundProfile.sex)
            }
        }
    }

    inner class VhChatDate(itemView: View) : VhBase(itemView) {

        override fun bind(item: Item) {
            itemView.findViewById<TextView>(R.id.date).text =
                DateFormatter.formatDate((item as ChatDate).millis, "d MMMM yyyy")
        }
    }

    inner class VhChatStatus(itemView: View) : VhBase(itemView) {

        override fun bind(item: Item) {
            // UNDEFINED has no text: the message is still being sent.
            itemView.findViewById<TextView>(R.id.status).text = (item as Constants.MessageStatus).toString()
        }
    }

}
