package com.alrobex.adapters.main

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.dating.justmen.R
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.utils.ImageUtils

/**
 * Binds the part every user-list row shares: photo, name with age, city and the online dot.
 */
internal object UserRowBinder {

    /**
     * Rows are recycled, so every field is set on each bind, including the null and hidden cases.
     */
    fun bind(itemView: View, profile: PeopleAroundProfile, isShowActivityStatus: Boolean) {
        val url = profile.photos?.mainPhotosEdge?.node?.photoPreview?.url
        ImageUtils.setCircleImageForUserFace(url, itemView.findViewById<ImageView>(R.id.photo), profile.sex)

        val age = profile.fullYears
        itemView.findViewById<TextView>(R.id.name_age).text =
            if (age != null) "${profile.firstName}, $age" else profile.firstName
        // A missing city leaves the line empty. The chats list replaces this line with the last
        // message.
        itemView.findViewById<TextView>(R.id.description).text = profile.city?.name

        // The status is read only when it is shown, as the toolbar does.
        val statusIcon = itemView.findViewById<View>(R.id.status_icon)
        val status = if (isShowActivityStatus) profile.status else null
        if (status != null) {
            statusIcon.visibility = View.VISIBLE
            ViewCompat.setBackgroundTintList(statusIcon, ColorStateList.valueOf(status.color))
        } else {
            statusIcon.visibility = View.GONE
        }
    }
}
