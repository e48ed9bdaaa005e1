/*
 * Shows a popup that invites the user to send a first message to a liked profile, offering a
 * horizontally snapping list of interests whose suggested replies fill the text field. The
 * profile, interests and two flags come from the arguments bundle built by getInstance and are
 * read lazily on first use. Sending with non-empty text opens the chat at once for VIP users;
 * other users first go through a purchase fragment, and the chat opens once they subscribe.
 * Tapping the backdrop or the close icon hides the keyboard and goes back.
 */
package com.alrobex.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper
import com.dating.justmen.R
import com.google.android.material.textfield.TextInputEditText
import com.alrobex.adapters.main.popup_interests.AdPopupInterests
import com.alrobex.adapters.main.popup_interests.InterestsLayoutManager
import com.alrobex.adapters.main.popup_interests.SnapOnScrollListener
import com.alrobex.adapters.main.popup_interests.attachSnapHelperWithListener
import com.alrobex.adapters.main.popup_interests.getSnapPosition
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.purchases.subs.FrInAppPurchaseBase
import com.alrobex.listeners.AnimationListener
import com.alrobex.models.Interest
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrPopupInterests
import com.alrobex.utils.SystemUtils
import com.rey.material.widget.FrameLayout
import kotlinx.android.synthetic.main.fr_popup_interests.*

class FrPopUpInterests : FrBase() {
    // The !! calls make a missing bundle or profile throw on first access, so this fragment must
    // be created through getInstance; popupInterests has no such check and may be null.
    private val peopleAroundProfile by lazy { arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!! }
    private val popupInterests by lazy { arguments!!.getParcelableArrayList<Interest>("popup_interests") }
    // Bundle.getBoolean returns false when the key is absent, matching getInstance's default.
    private val isShowViewNextMatches by lazy { arguments!!.getBoolean("show_view_matches_layout") }
    private val isLastDailyMatchUser by lazy { arguments!!.getBoolean("is_last_daily_match_user") }
    private lateinit var presenter: PresenterFrPopupInterests

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = initView(inflater, R.layout.fr_popup_interests)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is created before initSendButton because the purchase fragment is built
        // with it.
        presenter = PresenterFrPopupInterests(activity!!)
        // The backdrop and the close icon both dismiss the popup the same way.
        requireView().findViewById<FrameLayout>(com.alrobex.dating.R.id.root).setOnClickListener {
            hideKeyboard()
            activity!!.onBackPressed()
        }
        requireView().findViewById<ImageView>(com.alrobex.dating.R.id.close).setOnClickListener {
            hideKeyboard()
            activity!!.onBackPressed()
        }
        initTextFields()
        initRecycler()
        initSendButton()
    }

    private fun initSendButton() {
        val animationFirst = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_1)
        val animationSecond = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_2)
        val animationThird = AnimationUtils.loadAnimation(context, R.anim.pulsatile_chat_button_3)

        // The three pulse animations hand over to each other in an endless loop
        animationFirst.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animationSecond)
                animationSecond.start()
            }
        })

        animationSecond.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animationThird)
                animationThird.start()
            }
        })

        animationThird.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animationFirst)
                animationFirst.start()
            }
        })

        sendButton.setAnimation(animationFirst)

        sendButton.setOnClickListener {
            // Taps with an empty field do nothing, so neither the purchase screen nor the chat
            // opens.
            if (input.text.toString().isNotEmpty()) {
                if (!Data.PROFILE.isVip) {
                    hideKeyboard()
                    // The keyboard is hidden before the purchase screen covers the popup; request
                    // code 39 is matched in onActivityResult to bring it back.
                    openFragmentSingleForResult(
                        SystemUtils.getPurchaseFragment(
                            presenter,
                            1,
                            object : FrInAppPurchaseBase.OnFinishSubscribeListener {
                                override fun onFinishSubscribe() {
                                    openChatFragment()
                                }
                            },
                            Constants.SubPurchasePropertyValue.INTERESTS),
                        39
                    )
                } else {
                    openChatFragment()
                }
            }
        }
    }

    // Only code 39, the return from the purchase screen, is handled here; it reopens the keyboard
    // on the message field whatever the result code, and all other codes go to the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            39 -> {
                showKeyboard(input)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun openChatFragment() {
        // The target is read before close() and passed on, so the chat reports with request code
        // 17 to the same target this popup had; the typed text goes along as the message.
        val target = targetFragment
        close()
        openFragmentForResultWithTarget(
            FrChat.getInstance(
                peopleAroundProfile,
                isShowViewNextMatches,
                isLastDailyMatchUser,
                true,
                input.text?.toString()
            ),
            target,
            17
        )
    }

    // Tapping an item that is not the snapped one records its view in the layout manager and
    // smooth-scrolls to it. Once scrolling settles, the snap listener replaces the text with a
    // random reply for that interest. Tapping the item already snapped instead runs
    // switchSmartReply on the current text. Example: with item 1 snapped, tapping item 3 scrolls
    // there and then fills item 3's random reply.
    private fun initRecycler() {
        val layoutManager = InterestsLayoutManager(context!!)
        val snapHelper = LinearSnapHelper()
        val adapter = AdPopupInterests(context!!) { view, position ->
            if (snapHelper.getSnapPosition(listInterests) != position) {
                layoutManager.clickedView = view
                listInterests.smoothScrollToPosition(position)
            } else {
                val selectedTheme = (listInterests.adapter as AdPopupInterests).items[position] as Interest
                input.setText(selectedTheme.switchSmartReply(input.text.toString()))
                // Keeps the cursor at the end of the new text; a null Editable gives position 0.
                input.setSelection(input.text?.length ?: 0)
            }
        }
        adapter.addItems(popupInterests)
        listInterests.layoutManager = layoutManager
        listInterests.adapter = adapter
        // Notifying only when the scroll is idle means the text changes once per settled snap, not
        // for each item passed during a fling.
        listInterests.attachSnapHelperWithListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : SnapOnScrollListener.OnSnapPositionChangeListener {
            override fun onSnapPositionChange(position: Int) {
                val selectedTheme = (adapter.items[position] as Interest)
                input.setText(selectedTheme.randomSmartReply())
                input.setSelection(input.text?.length ?: 0)
            }
        })

    }

    private fun initTextFields() {
        // Any value other than exactly "male", null included, picks the "her" title.
        if (peopleAroundProfile.sex == "male") {
            title.text = getString(R.string.popup_interests_you_liked_him)
        } else {
            title.text = getString(R.string.popup_interests_you_liked_her)
        }
        description.text = getString(R.string.popup_interests_send_msg)
        descriptionInterests.text = getString(R.string.popup_interests_tab_below)
        // Focus and the keyboard open at once so the user can type without tapping the field.
        input.requestFocus()
        showKeyboard(input)
    }

    companion object {
        val TAG = FrPopUpInterests::class.java.canonicalName

        /**
         * The bundle keys written here must match the ones the lazy properties read; both flags
         * default to false.
         */
        fun getInstance(
            peopleAroundProfile: PeopleAroundProfile,
            popUpInterests: ArrayList<Interest>,
            isShowViewNextMatches: Boolean = false,
            isLastDailyMatchUser: Boolean = false
        ): FrPopUpInterests {
            val fragment = FrPopUpInterests()
            val bundle = Bundle()
            bundle.putParcelable("people_around_profile", peopleAroundProfile)
            bundle.putParcelableArrayList("popup_interests", popUpInterests)
            bundle.putBoolean("show_view_matches_layout", isShowViewNextMatches)
            bundle.putBoolean("is_last_daily_match_user", isLastDailyMatchUser)
            fragment.arguments = bundle
            return fragment
        }
    }
}
