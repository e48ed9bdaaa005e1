/*
 * Applies a confirmed age range in order: saves it to the profile, shows it as formatted text in
 * the value view, then sends it to the presenter.
 */
package com.alrobex.fragments.main.profile

import android.content.DialogInterface
import com.dating.justmen.R
import com.alrobex.ui.dialog.custom_dialogs.PickerAgeRangeManager

class LookingAgeConfirmListener(
    internal val parent: LookingAgeClickListener,
    internal val manager: PickerAgeRangeManager
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        parent.fragment.myProfile.seekingAgeFrom = manager.from
        parent.fragment.myProfile.seekingAgeTo = manager.to
        parent.valueView.text = parent.fragment.getString(
            R.string.my_profile_personal_info_range,
            parent.fragment.myProfile.seekingAgeFrom!!.toString(),
            parent.fragment.myProfile.seekingAgeTo!!.toString()
        )

        // A null bound from the manager throws earlier, at the !! while formatting the text, so
        // the presenter only ever gets two non-null values.
        parent.fragment.presenter.setLookingAge(manager.from!!, manager.to!!)
    }
}
