/*
 * Sizes and fades the child from the AppBarLayout it depends on, using the appBarOffset that
 * callers store on the behavior. On each dependency change, appBarOffset is divided by the bar's
 * totalScrollRange. Past a 0.2 magnitude the child is shown with that magnitude as alpha and a
 * height that never drops below its minimum height. Otherwise the child is hidden.
 */
package com.alrobex.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

class OverlayMakePhotoBehavior<V : View> @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null) :
    CoordinatorLayout.Behavior<V>() {

    /**
     * Only read here, never updated by the behavior, so it must be set before the app bar changes.
     * For example, a range of 500 with offset -200 gives ratio -0.4, so the child is visible with
     * height 300 and alpha 0.4.
     */
    var appBarOffset: Float = 0F

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        val offset = (dependency as AppBarLayout).let {
            appBarOffset / it.totalScrollRange
        }
        // Small ratios, up to 0.2 either way, remove the child from layout entirely through GONE.
        if (Math.abs(offset) > 0.2) {
            child.visibility = View.VISIBLE
            val height = dependency.totalScrollRange + appBarOffset
            val lparams: CoordinatorLayout.LayoutParams = child.layoutParams as CoordinatorLayout.LayoutParams

            if (height >= child.minimumHeight) {
                lparams.height = height.toInt()
                child.layoutParams = lparams
            } else {
                lparams.height = child.minimumHeight
                child.layoutParams = lparams
            }
            val newAlpha = Math.abs(offset)
            child.alpha = newAlpha
        } else {
            child.visibility = View.GONE
        }
        return true
    }
}
