/*
 * A chat-list date separator item holding a millisecond timestamp and shown with the date
 * separator layout.
 */
package com.alrobex.models

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.managers.pageable_lists.People

data class ChatDate(val millis: Long) : Item {

    override fun getItemViewType(managerType: People.ManagerType?) = R.layout.item_chat_date_separator
}
