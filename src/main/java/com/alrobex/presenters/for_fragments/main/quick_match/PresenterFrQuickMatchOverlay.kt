/*
 * Presenter subclass with no members of its own; it only passes the activity to PresenterBase.
 */
package com.alrobex.presenters.for_fragments.main.quick_match

import android.app.Activity

import com.alrobex.presenters.PresenterBase

class PresenterFrQuickMatchOverlay(activity: Activity) : PresenterBase(activity)
