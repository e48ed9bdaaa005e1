/*
 * Holds an interest that can be parcelled, serialized and shown as an item in the interests popup
 * layout, and picks smart replies from its list to suggest.
 */
package com.alrobex.models

import android.os.Parcelable
import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.managers.pageable_lists.People
import java.io.Serializable
import kotlin.random.Random
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Interest(var id: String,
                    var title: String,
                    var categoryId: String,
                    var priority: Int,
                    var type: String,
                    var imgUrl: String?,
                    var isChecked: Boolean,
                    var smartReplies: List<String>) : Parcelable, Serializable, Item {


    // Picks the last reply other than the given one, falling back to a random reply
    fun switchSmartReply(oldSmartReply: String): String {
        // indexOfFirst gives -1 when oldSmartReply is absent, so no entry is dropped and the plain
        // last reply comes back.
        val oldItemPosition = smartReplies.indexOfFirst { it == oldSmartReply }
        // With replies [a, b, c], old c drops index 2 and b is returned, while any other old value
        // returns c.
        val switchedReply = smartReplies.filterIndexed { index, _ -> index != oldItemPosition }
        val newReplay = switchedReply.lastOrNull()
        // An empty filtered list, or an empty last candidate, falls back to a random pick; with
        // only [a] and old a, that gives a again.
        return if (newReplay?.isNotEmpty() == true) newReplay else randomSmartReply()
    }

    fun randomSmartReply(): String {
        // Needs a non-empty list, because Random.nextInt(0) throws IllegalArgumentException.
        return smartReplies[Random.nextInt(smartReplies.size)]
    }

    override fun getItemViewType(managerType: People.ManagerType?): Int {
        return R.layout.item_popup_interests
    }
}
