package com.alrobex.adapters.main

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
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile

/**
 * Base of the user-list adapters: the rows of one People list and its footer progress. Each row is a
 * swipe row (actions at child 0, content at child 1) whose taps go to the fragment's callbacks; lists
 * without a chat action pass no onChatClick.
 */
abstract class AdUserRowsBase(
    private val managerType: People.ManagerType,
    private val onItemClick: (PeopleAroundProfile) -> Unit,
    val toggleSwipeMenuListener: () -> Unit,
    private val onChatClick: ((PeopleAroundProfile) -> Unit)?,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val isShowActivityStatus: Boolean
) : AdRecyclerBase<PeopleAroundProfile>() {

    override fun getItemViewType(position: Int): Int {
        // The list may also hold the footer Progress, so the item is read as a plain Item.
        val list: List<Item> = items
        return list[position].getItemViewType(managerType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Only the footer layout gets a progress holder; every other type is a user row.
        return if (viewType == R.layout.item_footer_progress_linear_gray) VhProgress(view) else createUserRow(view)
    }

    /** The list's own row holder. */
    protected abstract fun createUserRow(view: View): VhBase

    /**
     * Listeners are set once and read profile at tap time, so they follow the row's latest bind.
     * profile is unset until the first bind.
     */
    abstract inner class VhUserRow(itemView: View) : VhBase(itemView), Swipeable {

        protected lateinit var profile: PeopleAroundProfile

        init {
            itemView.setOnClickListener { onItemClick(profile) }
            // Only lists with a chat action look up action_chat, so only their layouts need it.
            onChatClick?.let { onChat -> itemView.findViewById<View>(R.id.action_chat).setOnClickListener { onChat(profile) } }
            // Every row layout must hold action_remove, or the holder fails to build.
            itemView.findViewById<View>(R.id.action_remove).setOnClickListener { onRemove(profile) }
        }

        /**
         * Child 0 holds the actions; its width is how far the row slides open.
         */
        override val actionsContainerWidth: Int
            get() = (itemView as ViewGroup).getChildAt(0).width

        override fun onStateChanged(state: SwipeMenuItemDecorator.State) {
            // The row looks the same open or closed.
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, isShowActivityStatus)
        }
    }
}
