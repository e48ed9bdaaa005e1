/*
 * Keeps adapter rows in a private mutable list, exposes it read-only as items, and follows each
 * add, remove or replace with the matching RecyclerView notification so the shown rows stay in
 * step. A row's view type is the layout id its item returns, and binding passes the item to the
 * holder.
 */
package com.alrobex.adapters.base.recycler

import androidx.recyclerview.widget.RecyclerView

abstract class AdRecyclerBase<I: Item>: RecyclerView.Adapter<VhBase>() {

    private val itemList = mutableListOf<I>()

    val items: List<I>
        get() = itemList

    override fun getItemViewType(position: Int): Int {
        // No manager type is passed, so the view type is whatever layout id the item returns for
        // null.
        return itemList[position].getItemViewType(null)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VhBase, position: Int) {
        holder.bind(itemList[position])
    }

    fun addItem(item: I) {
        itemList.add(item)
        notifyItemInserted(itemList.size - 1)
    }

    fun addItem(position: Int, item: I) {
        itemList.add(position, item)
        notifyItemInserted(position)
    }

    open fun addItems(items: List<I>) {
        val oldPos = itemList.size
        itemList.addAll(items)
        notifyItemRangeInserted(oldPos, items.size)
    }

    fun addItems(startPos: Int, items: List<I>) {
        itemList.addAll(startPos, items)
        notifyItemRangeInserted(startPos, items.size)
    }

    fun removeItem(pos: Int) {
        itemList.removeAt(pos)
        notifyItemRemoved(pos)
    }

    fun swap(items: List<I>) {
        this.itemList.clear()
        this.itemList.addAll(items)

        notifyDataSetChanged()
    }

    /**
     * Only true when the last item is a Progress footer; an empty list gives false.
     */
    fun hasRecyclerFooterProgress(): Boolean {
        return if (itemList.size == 0) {
            false
        } else itemList[itemList.size - 1] is Progress

    }

    /**
     * Compares with equals and returns the first matching index, or -1 when none matches.
     */
    fun getItemPositionByValue(item: I): Int {
        itemList.forEachIndexed { index, current ->
            if (current == item) {
                return index
            }
        }
        return -1
    }

}
