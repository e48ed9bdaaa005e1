/*
 * Handles the server reply to a VIP purchase made from the profile screen. On success it stores
 * the new expiry date and VIP flag in the shared profile data and reports analytics unless the
 * subscription was moved. It then hides the boost panel and refreshes the subscribe button. A
 * first-time purchase plays a full-screen animation, while one marked as bought earlier shows a
 * success dialog instead.
 */
package com.alrobex.fragments.main.profile

import com.dating.justmen.R
import com.alrobex.activities.AcMain
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.request.BaseQuery
import com.alrobex.models.Purchase
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.SubscriptionAnimationHelper
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.AnalyticsUtils

class FinishPurchasingObserver(private val fragment: FrMyProfile,
                               private val purchase: Purchase,
                               private val wasPurchasedEarlier: Boolean, base: PresenterBase, query: BaseQuery) : ObserverBase(base, query) {

    /**
     * A failed request only clears the progress indicator; the profile data is left as it was.
     */
    override fun onError(e: Exception) {
        fragment.hideProgress()
    }

    override fun onNext(data: GraphqlData) {
        fragment.hideProgress()

        // Global profile state is written first, so the UI updates below read the new VIP status.
        Data.PROFILE.vipExpiresDate = data.buyVip.viewer.profile.vipExpiresDate
        Data.PROFILE.setIsVip(true)

        val subscriptionMoved = data.buyVip.subscriptionMoved
        // Analytics are sent only when the subscription was not moved; a moved subscription is not
        // reported here.
        if (!subscriptionMoved) {
            AnalyticsUtils.sendGetFullAccessSuccess(
                    purchase, Constants.SubPurchasePropertyValue.MY_PROFILE_AD,
                    data.buyVip.amountReceived, false)
        }

        val view = fragment.view

        // This requires the fragment's view to still exist when the reply arrives.
        fragment.hideBoostVipPanel(view!!)
        fragment.updateSubscribeButton()

        if (!wasPurchasedEarlier) {
            // The flag stays true while the animation runs and is cleared in its end callback.
            fragment.mIsAnimationStarted = true
            val activity = fragment.activity as AcMain?
            if (activity != null) {
                // The drawer is locked during the animation and unlocked only when it ends.
                activity.enableDrawer(false)

                val helper = SubscriptionAnimationHelper(fragment.view!!)
                helper.startAnimation(object : SubscriptionAnimationHelper.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        fragment.mIsAnimationStarted = false
                        activity.enableDrawer(true)
                        helper.hideScreenAnimation()
                    }
                })
            }
        } else {
            // The dialog text depends on whether the server reported the subscription as moved.
            DialogShower.showSuccessPurchasingDialog(
                    fragment.fragmentManager,
                    if (!subscriptionMoved) R.string.dialog_message_restore_purchase_success
                    else R.string.dialog_message_restore_purchase_subscription_moved,
                    null)
        }
    }
}
