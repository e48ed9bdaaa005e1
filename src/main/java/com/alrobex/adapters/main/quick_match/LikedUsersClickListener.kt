/*
 * Click listener for a liked-users row that invokes its adapter's toggleSwipeMenuListener,
 * ignoring the clicked view.
 */
package com.alrobex.adapters.main.quick_match

import android.view.View

internal class LikedUsersClickListener(private val holder : AdLikedUsers.VhLikedUsers) : View.OnClickListener{
    override fun onClick(view : View?){
        holder.adapter.toggleSwipeMenuListener.invoke()
    }
}
