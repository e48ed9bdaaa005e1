/*
 * Shows a number-picker dialog for the user's own height. It starts at the stored value, and on
 * "Set" it saves the chosen entry locally, on screen and through the presenter.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import android.widget.TextView
import com.dating.justmen.R
import com.alrobex.ui.dialog.custom_dialogs.PickerHeightManager

class HeightPickerClickListener(private val fragment: FrMyProfile, private val valueView: TextView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val heightPickerManager = PickerHeightManager(fragment.activity)

        // Finds the height entry that matches the stored id, so the picker can start on it.
        val currentHeight = fragment.mSocialInfoMeta.getFirstSocialInfoTypeById(fragment.mSocialInfoMeta.height, fragment.mSocialInfo.height)
        // If the stored height is not in the de-duplicated list, indexOf returns -1 and the picker
        // value becomes 0.
        val heightWithoutDuplicates = fragment.mSocialInfoMeta.heightWithoutDuplicates
        // Picker positions start at 1
        heightPickerManager.numberPicker.value = heightWithoutDuplicates.indexOf(currentHeight) + 1

        fragment.dialogBuilder.setTitle(R.string.social_info_height)
                .setView(heightPickerManager.customView)
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_set) { dialog, which ->
                    val socialInfoType = heightWithoutDuplicates[heightPickerManager.numberPicker.value - 1]
                    // The picker value is mapped back by subtracting one (value 3 selects index
                    // 2). The id is stored, its label is shown, then the presenter is called.
                    fragment.mSocialInfo.height = socialInfoType.id
                    valueView.text = socialInfoType.value
                    fragment.presenter.setHeight(socialInfoType.id)
                }
                .showDialog()
    }
}
