/*
 * Shows a list of interests, each row a round image loaded through GlideApp plus a title.
 * onCreateViewHolder inflates the layout whose resource id arrives as viewType and sizes the title
 * from the list. bind then fills the row from the Interest at that position. A click on a row
 * reports the row view and its adapter position to onInterestClicked.
 */
package com.alrobex.adapters.main.popup_interests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.dating.R
import com.alrobex.models.Interest
import com.alrobex.modules.GlideApp

import de.hdodenhof.circleimageview.CircleImageView

class AdPopupInterests(
    private val context: Context,
    private val onInterestClicked: (View, Int) -> Unit
) : AdRecyclerBase<Interest>() {

    override fun onBindViewHolder(holder: VhBase, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        // viewType is passed straight to inflate as a layout resource id, so the item view type
        // must be such an id.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The title spans the whole list width
        val layoutParams = view.findViewById<TextView>(R.id.titleInterest).layoutParams
        // The width is read from the parent when the holder is created, so a later change in list
        // width does not resize existing holders.
        layoutParams.width = parent.width
        view.findViewById<TextView>(R.id.titleInterest).layoutParams = layoutParams
        return InterestViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class InterestViewHolder(itemView: View) : VhBase(itemView) {

        private var interest: Interest? = null

        init {
            itemView.setOnClickListener {
                onInterestClicked(itemView, adapterPosition)
            }
        }

        override fun bind(item: Item) {
            // The cast throws ClassCastException for any item that is not an Interest; the stored
            // value is reused for the image and title below.
            interest = item as Interest

            GlideApp
                .with(context)
                .load(interest!!.imgUrl)
                .into(itemView.findViewById<CircleImageView>(R.id.imageInterest))
            itemView.findViewById<TextView>(R.id.titleInterest).text = interest!!.title
        }
    }

}
