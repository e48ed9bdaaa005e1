/*
 * Spaces chat rows with pixel offsets converted from dp. A message following one from the same
 * sender gets 2dp on top, or 8dp when it carries a gift. A message after a message from another
 * sender also gets 8dp. The row's item is read from the AdChat adapter, which also reports whether
 * the previous item has the same sender. Rows that are not MessagesEdge keep the default offsets.
 */
package com.alrobex.adapters.decorators

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alrobex.adapters.main.AdChat
import com.alrobex.constants.Data
import com.alrobex.models.MessagesEdge
import com.alrobex.utils.UiUtils

class ChatMessageDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as AdChat
        val viewHolder = parent.getChildViewHolder(view)

        val adapterPosition = viewHolder.adapterPosition

        // A holder can lack an adapter position while layout changes; it is then handled like a
        // non-message row.
        val item = if (adapterPosition == RecyclerView.NO_POSITION) null else adapter.items[adapterPosition]

        if (item is MessagesEdge) {

            val node = item.node
            val senderId = node.senderId

            val hasItemFromSameSender = adapter.hasPreviousItemFromSameSender(adapterPosition, senderId)

            if (hasItemFromSameSender) {
                if (node.giftId == null) {
                    outRect.top = UiUtils.convertDpToPx(2f)
                } else if (node.giftId != null) {
                    outRect.top = UiUtils.convertDpToPx(8f)
                }
            } else {
                // The first row, or a message right after a non-message item, keeps the default
                // offset.
                if (adapterPosition > 0 && adapter.items[adapterPosition - 1] is MessagesEdge) {
                    outRect.top = UiUtils.convertDpToPx(8f)
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }

            //Add bottom space
            if (adapterPosition == adapter.itemCount - 1) {
                // The last row gets 16dp more at the bottom only when its sender differs from
                // Data.PROFILE's id.
                if (node.senderId != Data.PROFILE.id) {
                    outRect.bottom += UiUtils.convertDpToPx(16f)
                }
            }

        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

}
