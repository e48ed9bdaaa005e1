/*
 * Opens an age-range picker seeded with the profile's current seeking ages and hands the confirmed
 * range to LookingAgeConfirmListener.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import android.widget.TextView
import com.dating.justmen.R
import com.alrobex.ui.dialog.custom_dialogs.PickerAgeRangeManager

class LookingAgeClickListener internal constructor(internal val fragment: FrMyProfile,
                                                   internal val valueView: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both seeking ages must be non-null on click, because the !! throws NullPointerException
        // otherwise.
        val manager = PickerAgeRangeManager(fragment.activity, fragment.myProfile.seekingAgeFrom!!, fragment.myProfile.seekingAgeTo!!)

        fragment.dialogBuilder.setTitle(R.string.my_profile_personal_info_looking_age)
            .setView(manager.getCustomView())
            .setNegativeButton(R.string.dialog_button_cancel)
            .setPositiveButton(R.string.dialog_button_set, LookingAgeConfirmListener(this, manager))
            .showDialog()
    }
}
