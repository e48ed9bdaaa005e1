package com.alrobex.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * Small builder for styled text: spannable { normal("a") + color(Color.BLACK, "b") }.
 */
fun spannable(func: () -> SpannableString): SpannableString = func()

/**
 * Carries no span, so plain text can be joined with styled parts through plus.
 */
fun normal(s: CharSequence): SpannableString = SpannableString(s)

/**
 * The span covers the whole text; with EXCLUSIVE_EXCLUSIVE, text inserted at either end does not
 * take the color.
 */
fun color(@ColorInt color: Int, s: CharSequence): SpannableString =
    SpannableString(s).apply { setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

/**
 * Joins two styled texts, keeping the styles of both.
 */
operator fun SpannableString.plus(s: SpannableString): SpannableString = SpannableString(TextUtils.concat(this, s))
