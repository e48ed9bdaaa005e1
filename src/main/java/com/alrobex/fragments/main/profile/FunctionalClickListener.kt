/*
 * Wraps a lambda as a click listener that receives the clicked view.
 */
package com.alrobex.fragments.main.profile

import android.view.View

class FunctionalClickListener(private val function: (View) -> Unit?) : View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
