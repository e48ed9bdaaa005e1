/*
 * Handles a pick in a radio field's single-choice dialog: stores the chosen key locally and
 * through the presenter, shows its caption in the field row, then closes the dialog.
 */
package com.alrobex.fragments.main.profile

import android.content.DialogInterface
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.dating.justmen.R

class RadioFieldChoiceListener(
    internal val parent: RadioFieldClickListener,
    internal val fieldMap: ArrayMap<*, *>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // i is the list position, and items were built in map order, so keyAt and valueAt give the
        // chosen entry.
        val value = fieldMap.keyAt(i) as String
        val caption = fieldMap.valueAt(i) as String

        parent.fragment.mSocialInfo.setField(parent.radioField, value)
        parent.fragment.presenter.setRadioField(parent.radioField, value)

        (parent.fieldView.findViewById<View>(R.id.my_profile_value) as TextView).text = caption
        di.dismiss()
    }
}
