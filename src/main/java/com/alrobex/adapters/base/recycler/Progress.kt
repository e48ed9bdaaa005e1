/*
 * A footer row whose view type is always the gray linear progress layout.
 */
package com.alrobex.adapters.base.recycler

import com.dating.justmen.R
import com.alrobex.managers.pageable_lists.People

class Progress : Item{

    override fun getItemViewType(managerType: People.ManagerType?): Int {
        return R.layout.item_footer_progress_linear_gray
    }
}
