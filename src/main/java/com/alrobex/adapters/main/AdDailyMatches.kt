/*
 * Adapter for the daily matches list. One Item list holds a DailyMatchesTop header and
 * PeopleAroundProfile rows. Each item picks its own layout id for the DAILY_MATCHES manager type,
 * and that id serves as both the view type and the layout that onCreateViewHolder inflates. The
 * header layout gets a VhDailyMatchesTop holder and every other id gets a VhDailyMatches holder.
 * Match rows are swipe rows whose taps go to the callbacks passed in, and UserRowBinder fills
 * their photo, name, city and status.
 */
package com.alrobex.adapters.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator
import com.alrobex.adapters.decorators.swipe.Swipeable
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.utils.TimeUtils

/**
 * Daily matches once all are rated: a header row, then one swipeable row per match.
 */
class AdDailyMatches(
    private val onItemClick: (PeopleAroundProfile) -> Unit,
    private val onChatClick: (PeopleAroundProfile) -> Unit,
    val toggleSwipeMenuListener: () -> Unit,
    private val isShowActivityStatus: Boolean
) : AdRecyclerBase<Item>() {

    /**
     * The layout resource id doubles as the view type, so no separate table maps view types to
     * layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getItemViewType(People.ManagerType.DAILY_MATCHES)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Only the header layout is told apart here; any other id is taken for a match row.
        return if (viewType == R.layout.item_daily_matches_top) VhDailyMatchesTop(view) else VhDailyMatches(view)
    }

    /**
     * Header row at the top of the list.
     */
    class DailyMatchesTop : Item {

        override fun getItemViewType(managerType: People.ManagerType?): Int {
            return R.layout.item_daily_matches_top
        }
    }

    inner class VhDailyMatchesTop(itemView: View) : VhBase(itemView) {

        override fun bind(item: Item) {
            // The next batch time is in epoch seconds and may be unknown.
            val nextGenerationTime = People.getDailyMatches().nextGenerationTime
            val next = itemView.findViewById<TextView>(R.id.daily_matches_top_next)
            // With no known next time the line is removed with GONE rather than left blank, so it
            // takes no space in the header.
            if (nextGenerationTime != null) {
                next.visibility = View.VISIBLE
                next.text = itemView.context.getString(R.string.adapters_daily_matches_top_next,
                    TimeUtils.getTimeLeft(nextGenerationTime))
            } else {
                next.visibility = View.GONE
            }
        }
    }

    inner class VhDailyMatches(itemView: View) : VhBase(itemView), Swipeable {

        val adDailyMatches: AdDailyMatches = this@AdDailyMatches

        /**
         * Set on each bind; the listeners installed in init read it only when tapped, which is
         * after the row has been bound.
         */
        private lateinit var profile: PeopleAroundProfile

        init {
            itemView.setOnClickListener { onItemClick(profile) }
            itemView.findViewById<View>(R.id.action_chat).setOnClickListener { onChatClick(profile) }
            // The listener receives the holder itself, which exposes the adapter through
            // adDailyMatches.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdDailyMatchesVhDailyMatchesClickListener(this))
        }

        /**
         * The swipe decorator reads this as the width of the actions behind the row: the first
         * child's width, which is 0 until that child has been laid out.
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
