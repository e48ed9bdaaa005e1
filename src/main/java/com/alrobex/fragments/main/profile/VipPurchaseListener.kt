/*
 * Ends the product check. An existing purchase is finished on the fragment, while null logs the
 * buy press and starts buying the six-month product.
 */
package com.alrobex.fragments.main.profile

import com.alrobex.managers.InAppBillingManager
import com.alrobex.models.Purchase
import com.alrobex.utils.AnalyticsUtils

class VipPurchaseListener(private val parent: VipClickListener) : InAppBillingManager.OnFinishListener {
    override fun onFinish(purchase: Purchase?) {
        // A non-null purchase skips buying again and goes straight to finishPurchasing with true.
        purchase?.let {
            parent.fragment.finishPurchasing(true, it)
        } ?: run {
            AnalyticsUtils.sendPressBuyButton(parent.inAppPurchase6Months)
            parent.fragment.presenter.purchaseProduct(parent.inAppPurchase6Months)
        }
    }
}
