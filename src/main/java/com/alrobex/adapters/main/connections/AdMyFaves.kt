/*
 * Adapter for the users the viewer added to favourites, built on AdUserRowsBase with the MY_FAVES
 * manager type. Its row holder keeps the base binding unchanged and adds only a listener on the
 * more button.
 */
package com.alrobex.adapters.main.connections

import android.view.View

import com.dating.justmen.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.main.AdUserRowsBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile

/**
 * Users the viewer added to favourites.
 */
class AdMyFaves(
    onItemClick: (PeopleAroundProfile) -> Unit,
    toggleSwipeMenuListener: () -> Unit,
    onChatClick: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    isShowActivityStatus: Boolean
) : AdUserRowsBase(People.ManagerType.MY_FAVES, onItemClick, toggleSwipeMenuListener, onChatClick, onRemove, isShowActivityStatus) {

    override fun createUserRow(view: View): VhBase = VhMyFaves(view)

    inner class VhMyFaves(itemView: View) : VhUserRow(itemView) {

        val adMyFaves: AdMyFaves = this@AdMyFaves

        init {
            // The listener receives the holder, which exposes the adapter through adMyFaves.
            itemView.findViewById<View>(R.id.more).setOnClickListener(AdMyFavesVhMyFavesClickListener(this))
        }
    }
}
