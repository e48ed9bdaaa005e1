/*
 * Contract for anything that can redraw its shown content when asked.
 */
package com.alrobex.fragments.main.profile.pages

interface Updatable {
    fun update()
}
