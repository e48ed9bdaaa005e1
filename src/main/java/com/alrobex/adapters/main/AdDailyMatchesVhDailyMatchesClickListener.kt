/*
 * Handles a click by calling toggleSwipeMenuListener on the holder's adDailyMatches; the clicked
 * view is ignored.
 */
package com.alrobex.adapters.main

import android.view.View

internal class AdDailyMatchesVhDailyMatchesClickListener(private val matches: AdDailyMatches.VhDailyMatches) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        matches.adDailyMatches.toggleSwipeMenuListener()
    }
}
