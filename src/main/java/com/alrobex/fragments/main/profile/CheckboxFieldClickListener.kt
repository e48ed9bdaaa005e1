/*
 * Opens a multi-choice dialog for one partner-preference field of the profile screen. Each option
 * is marked checked if its key is already stored for that field. On "Set", the checked keys go to
 * the local partner model and to the presenter, and the row's value text is refreshed or hidden.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import android.widget.TextView
import com.dating.justmen.R
import com.alrobex.constants.Constants
import com.alrobex.models.SocialInfoType

class CheckboxFieldClickListener(private val fragment: FrMyProfile,
                                 private val radioField: Constants.RadioField,
                                 private val labelId: Int,
                                 private val valueView: TextView,
                                 private val fieldIds: List<SocialInfoType>?,
                                 private val delimiter: String) : View.OnClickListener {

    override fun onClick(v: View) {
        // Option table for this field, selected by the enum's ordinal; entry order here fixes the
        // dialog positions used below.
        val fieldMap = fragment.mFieldItemsPerfectMatch[radioField.ordinal]
        val listItems = arrayOfNulls<CharSequence>(fieldMap.size)
        val checkedItems = BooleanArray(fieldMap.size)

        // Keys already saved for the partner; they decide which options start checked.
        val checkedKeys = fragment.myProfile.partner.getField(radioField)

        for (i in 0 until fieldMap.size) {
            listItems[i] = fieldMap.valueAt(i) as CharSequence
            // Keys and values are cast, so each key must be a String and each value a
            // CharSequence.
            checkedItems[i] = checkedKeys.contains(fieldMap.keyAt(i) as String)
        }

        // The item listener writes straight into checkedItems, so the positive button sees the
        // ticks as they stand on close; Cancel leaves the saved field untouched.
        fragment.dialogBuilder
                .setTitle(labelId)
                .setMultiChoiceItems(listItems, checkedItems) { dialog, position, isChecked -> checkedItems[position] = isChecked }
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_set) { dialog, which ->
                    val list = ArrayList<String>()
                    // Checked positions map back to keys in table order, e.g. ticks at positions 0
                    // and 2 of three give the keys at 0 and 2.
                    for (position in checkedItems.indices) {
                        if (checkedItems[position]) {
                            val id = fieldMap.keyAt(position) as String
                            list.add(id)
                        }
                    }
                    // The local model is updated before the presenter call, so the screen shows
                    // the new choice at once.
                    fragment.myProfile.partner.setField(radioField, list)
                    fragment.presenter.setPartnerRadioField(radioField, list)

                    // An empty selection hides the value row instead of showing empty text.
                    if (list.isNotEmpty()) {
                        valueView.text = fragment.mSocialInfoMeta.getValuesByIds(fieldIds, list, delimiter)
                        valueView.visibility = View.VISIBLE
                    } else {
                        valueView.visibility = View.GONE
                    }
                }
                .showDialog()
    }
}
