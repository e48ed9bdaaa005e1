/*
 * Base holder; the adapter passes each row's item to bind.
 */
package com.alrobex.adapters.base.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class VhBase(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: Item)

}
