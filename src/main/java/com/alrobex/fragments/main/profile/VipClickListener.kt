/*
 * With a network, shows progress and asks the presenter to check products, continuing in
 * VipPurchaseListener. Without one, shows a check-internet dialog.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import android.widget.Button
import com.alrobex.models.InAppPurchase
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.NetworkUtils

class VipClickListener internal constructor(
    internal val fragment: FrMyProfile,
    internal val inAppPurchase6Months: InAppPurchase,
    internal val button: Button
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (NetworkUtils.isNetworkAvailable()) {
            fragment.showProgress()
            fragment.presenter.checkProducts(fragment, VipPurchaseListener(this))
        } else {
            DialogShower.showCheckInternetDialog(fragment.fragmentManager, button)
        }
    }
}
