/*
 * Holder for the progress footer row; bind ignores the item.
 */
package com.alrobex.adapters.base.recycler

import android.view.View

class VhProgress(itemView: View) : VhBase(itemView) {


    override fun bind(item: Item) {

    }

}
