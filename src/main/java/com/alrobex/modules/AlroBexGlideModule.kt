/*
 * Extends Glide's AppGlideModule without overriding any of its configuration methods, so Glide's
 * defaults apply.
 */
package com.alrobex.modules

import com.bumptech.glide.module.AppGlideModule

class AlroBexGlideModule: AppGlideModule()
