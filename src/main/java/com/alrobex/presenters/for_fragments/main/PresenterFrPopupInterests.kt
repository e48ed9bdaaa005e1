/*
 * Presenter for the interests popup, built on PresenterBase with the given Activity and adding no
 * members.
 */
package com.alrobex.presenters.for_fragments.main

import android.app.Activity
import com.alrobex.presenters.PresenterBase

class PresenterFrPopupInterests(activity: Activity) : PresenterBase(activity) {
}
