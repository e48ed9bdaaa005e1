/*
 * Opens a dialog to pick the partner height range, seeds the picker with the stored range and
 * passes confirmation to HeightRangePickerClickListener.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import android.widget.TextView
import com.dating.justmen.R
import com.alrobex.ui.dialog.custom_dialogs.PickerHeightRangeManager

class HeightRangeClickListener internal constructor(internal val fragment: FrMyProfile, internal val valueView: TextView) : View.OnClickListener {

    override fun onClick(view: View) {
        val options = fragment.mSocialInfoMeta.heightWithoutDuplicates
        // Picker positions are shifted by one; 0 is used when no range is set
        val min: Int
        var max = 0
        // A range is read only when exactly two height ids are stored, and otherwise both
        // positions stay 0. For example, if the stored id is at index 3 in options, the position
        // is 4. An id not found gives indexOf -1, so its position becomes 0.
        if (fragment.myProfile.partner.height != null && fragment.myProfile.partner.height!!.size == 2) {
            min = options.indexOf(fragment.mSocialInfoMeta.getFirstSocialInfoTypeById(fragment.mSocialInfoMeta.height, fragment.myProfile.partner.height!![0])) + 1
            max = options.indexOf(fragment.mSocialInfoMeta.getFirstSocialInfoTypeById(fragment.mSocialInfoMeta.height, fragment.myProfile.partner.height!![1])) + 1
        } else {
            min = 0
        }

        val manager = PickerHeightRangeManager(fragment.activity, min, max)

        fragment.dialogBuilder.setTitle(R.string.social_info_height)
            .setView(manager.getCustomView())
            .setNegativeButton(R.string.dialog_button_cancel)
            .setPositiveButton(R.string.dialog_button_set, HeightRangePickerClickListener(fragment, valueView, options, manager))
            .showDialog()
    }
}
