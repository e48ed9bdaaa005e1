/*
 * Positive-button handler for the partner height range dialog. It turns the two picker positions
 * into height entries and writes their ids into the partner's height list. It then shows the range
 * text and sends both ids to the presenter.
 */
package com.alrobex.fragments.main.profile

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.dating.justmen.R
import com.alrobex.models.SocialInfoType
import com.alrobex.ui.dialog.custom_dialogs.PickerHeightRangeManager

class HeightRangePickerClickListener(private val fragment: FrMyProfile, private val valueView: TextView, private val heightWithoutDuplicates: List<SocialInfoType>, private val pickerHeightRangeManager: PickerHeightRangeManager) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Picker positions start at 1
        val from = heightWithoutDuplicates[pickerHeightRangeManager.from - 1]
        // `from` and `to` are indexed the same way; no ordering between them is enforced here.
        val to = heightWithoutDuplicates[pickerHeightRangeManager.to - 1]

        // A null list is replaced with an empty one, so the size checks below can run.
        if (fragment.myProfile.partner.height == null) {
            fragment.myProfile.partner.height = ArrayList()
        }
        // An empty list gets from and to appended and a two-item list is overwritten. A list of
        // any other size is left unchanged, though the text and presenter call still go ahead.
        if (fragment.myProfile.partner.height.size == 0) {
            fragment.myProfile.partner.height.add(from.id)
            fragment.myProfile.partner.height.add(to.id)
        } else if (fragment.myProfile.partner.height.size == 2) {
            fragment.myProfile.partner.height[0] = from.id
            fragment.myProfile.partner.height[1] = to.id
        }
        // The shown text uses the entries' display values, not their ids.
        valueView.text = fragment.getString(R.string.my_profile_personal_info_range, from.value, to.value)
        valueView.visibility = View.VISIBLE

        fragment.presenter.setPartnerHeight(from.id, to.id)
    }

}
