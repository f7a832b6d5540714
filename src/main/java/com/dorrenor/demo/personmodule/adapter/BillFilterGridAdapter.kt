/*
 * Shows filter options in a grid and tracks the chosen ones in a SparseArray that maps adapter
 * position to typeId. The caller hands this array in and reads it back through setSelectedTypes
 * and getSelectedTypes. A cell is drawn as selected when the typeId stored at its position equals
 * the cell's own typeId. While no array has been set, toggleSelection and clearSelection change
 * nothing but still refresh the grid.
 */
package com.dorrenor.demo.personmodule.adapter

import android.util.SparseArray
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.dorrenor.demo.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import kotlinx.android.synthetic.main.item_bill_filter.view.*

class BillFilterGridAdapter : BaseAdapter<BillConfig.ConfigType, BaseViewHolder>(R.layout.item_bill_filter)  {
    private var selectedTypes: SparseArray<Int>? =null

    fun setSelectedTypes(s: SparseArray<Int>?){
        selectedTypes = s
    }
    fun getSelectedTypes(): SparseArray<Int>? {
        return selectedTypes
    }

    override fun convert(helper: BaseViewHolder, data: BillConfig.ConfigType) {
        data.run {
            helper.itemView.run {
                tv_content?.text = data.typeName
                // A position with no entry yields null, which never equals the Int typeId, so that
                // cell is drawn unselected.
                if (data.typeId == selectedTypes?.get(helper.adapterPosition)) {
                    ll_check.isSelected = true
                    tv_content.isSelected = true
                } else {
                    ll_check.isSelected = false
                    tv_content.isSelected = false
                }
            }
        }
    }

    fun toggleSelection(position: Int,data: BillConfig.ConfigType) {
        // The presence of an entry at the position decides the toggle, so calling this twice for
        // the same position adds and then removes it.
        if (selectedTypes?.get(position)!=null) {
            selectedTypes?.remove(position)
        } else {
            selectedTypes?.put(position, data.typeId)
        }
        notifyDataSetChanged()
    }

    fun clearSelection(){
        selectedTypes?.clear()
        notifyDataSetChanged()

    }
}
