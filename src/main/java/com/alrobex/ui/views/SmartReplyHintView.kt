/*
 * Compound view that inflates the smart-reply hint layout into itself and fills its title and body
 * text. The body string is formatted with a random percentage, split on "##" markers, and styled
 * so the middle piece is black. A close listener can be attached; each assignment rebinds the
 * close icon's click handler.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dating.justmen.R
import com.alrobex.utils.color
import com.alrobex.utils.normal
import com.alrobex.utils.plus
import com.alrobex.utils.spannable

import kotlin.random.Random

class SmartReplyHintView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    interface CloseListener {
        fun onCloseClicked()
    }

    var closeListener: CloseListener? = null
        set(value) {
            // Runs only after construction, so root is already inflated when the handler is bound.
            root.findViewById<ImageView>(com.alrobex.dating.R.id.close).setOnClickListener {
                value?.onCloseClicked()
            }
            field = value
        }

    private val root = LayoutInflater.from(context).inflate(R.layout.view_smart_reply_hint, this, true)

    init {
        root.findViewById<TextView>(com.alrobex.dating.R.id.hintTitle).text =
            context.getString(R.string.smart_reply_hint_title)
        val hint = context.getString(R.string.smart_reply_hint_content, getRandomPercent())
        // The formatted hint needs at least two "##" markers, or reading splitHint[1] or
        // splitHint[2] throws.
        val splitHint = hint.split("##")
        root.findViewById<TextView>(com.alrobex.dating.R.id.hintContent).text = spannable {
            normal(splitHint[0]) + color(Color.BLACK, splitHint[1]) + normal(splitHint[2])
        }
    }

    private fun getRandomPercent(): String {
        // Upper bounds are exclusive, so this yields 37 to 40, a comma, then 7 or 8, as in "39,7".
        return "${Random.nextInt(37, 41)},${Random.nextInt(7, 9)}"
    }
}
