/*
 * Opens a single-choice dialog for one radio field, listing captions from the fragment's item map
 * for that field and checking the current value; picks go to RadioFieldChoiceListener.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import com.alrobex.constants.Constants
import com.alrobex.models.SocialInfoType

class RadioFieldClickListener internal constructor(
    internal val fragment: FrMyProfile,
    internal val fieldTypes: List<SocialInfoType>,
    internal val radioField: Constants.RadioField,
    internal val labelId: Int,
    internal val fieldView: View
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val field = fragment.mSocialInfoMeta.getSocialInfoTypeById(
            fieldTypes,
            fragment.mSocialInfo.getField(radioField)
        )

        // Item maps are fetched by the field's enum ordinal.
        val fieldMap = fragment.mFieldItemsProfile.get(radioField.ordinal)

        val fieldItems = arrayOfNulls<CharSequence>(fieldMap.size)
        // -1 leaves no item checked when the field has no value or its id matches no key.
        var selectedItem = -1

        for (i in 0 until fieldMap.size) {
            fieldItems[i] = fieldMap.valueAt(i) as CharSequence
            // Keys are compared to the id with ==, that is equals, so they match only if they are
            // the same type and value.
            if (field != null && fieldMap.keyAt(i) == field.id) {
                selectedItem = i
            }
        }

        fragment.dialogBuilder
            .setTitle(labelId)
            .setSingleChoiceItems(fieldItems, selectedItem, RadioFieldChoiceListener(this, fieldMap))
            .showDialog()
    }
}
