/*
 * Click listener for a hidden-users row that invokes its adapter's toggleSwipeMenuListener,
 * ignoring the clicked view.
 */
package com.alrobex.adapters.main.profile.settings

import android.view.View

internal class HiddenUsersClickListener(private val holder : AdHiddenUsers.VhHiddenUsers) : View.OnClickListener{
    override fun onClick(view : View?){
        holder.adapter.toggleSwipeMenuListener.invoke()
    }
}
