/*
 * Rows supply a layout resource id, optionally chosen by a People.ManagerType.
 */
package com.alrobex.adapters.base.recycler

import androidx.annotation.LayoutRes

import com.alrobex.managers.pageable_lists.People

interface Item {

    @LayoutRes fun getItemViewType(managerType: People.ManagerType?): Int

}
