/*
 * Shows a modal built from a PeopleAroundProfile passed in the fragment arguments. onCreateView
 * inflates the layout, then onActivityCreated wires the close and unblock buttons and fills in the
 * message text. Pressing unblock reports back to the target fragment through onActivityResult
 * before the modal is dismissed.
 */
package com.alrobex.fragments.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dating.justmen.R
import com.google.android.material.button.MaterialButton
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrModalChatBlockedUser

class FrModalChatBlockedUser : FrModalBase() {

    companion object {
        val TAG = FrModalChatBlockedUser::class.java.name
    }

    /**
     * Read on first access. It throws if the arguments or the "people_around_profile" entry are
     * missing, so the fragment must be created with that parcelable.
     */
    private val peopleAroundProfile: PeopleAroundProfile by lazy {
        arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!!
    }

    private var presenter: PresenterFrModalChatBlockedUser? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fr_chat_to_blocked_user_modal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = PresenterFrModalChatBlockedUser(activity!!)

        view!!.findViewById<ImageView>(com.alrobex.dating.R.id.close).setOnClickListener { dismiss() }
        view!!.findViewById<MaterialButton>(com.alrobex.dating.R.id.unblock).setOnClickListener {
            // The target fragment receives request code 42 with RESULT_OK; if no target fragment
            // was set, only the dismiss happens.
            targetFragment?.onActivityResult(42, Activity.RESULT_OK, null)
            dismiss()
        }

        // The same lowercased dativeCase value fills both format arguments of the string resource.
        view!!.findViewById<TextView>(com.alrobex.dating.R.id.content).text = getString(R.string.bottom_sheet_chat_blocked_user_content, peopleAroundProfile.dativeCase.toLowerCase(), peopleAroundProfile.dativeCase.toLowerCase())
    }

}
