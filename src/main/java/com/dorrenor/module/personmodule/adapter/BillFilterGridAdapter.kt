/*
 * Shows bill filter types as a grid and keeps the choices in selectedTypes, which maps adapter
 * position to type id. toggleType adds or drops one position and clearSelection empties the map,
 * and both redraw every cell. convert marks a cell selected only when the id stored at its
 * position equals that item's typeId. selectedTypes starts null, and until a caller sets it,
 * toggles and clears change nothing.
 */
package com.dorrenor.module.personmodule.adapter

import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class BillFilterGridAdapter : BaseAdapter<BillConfig.ConfigType, BaseViewHolder>(R.layout.item_bill_filter) {
    var selectedTypes: SparseArray<Int>? = null
    override fun convert(helper: BaseViewHolder, data: BillConfig.ConfigType) {
        helper.itemView.findViewById<TextView>(R.id.tv_content)?.text = data.typeName
        val currType = data.typeId
        val selected = selectedTypes?.get(helper.adapterPosition)

        if (currType == selected) {
            helper.itemView.findViewById<LinearLayout>(R.id.ll_check).isSelected = true
            helper.itemView.findViewById<TextView>(R.id.tv_content).isSelected = true
        } else {
            helper.itemView.findViewById<LinearLayout>(R.id.ll_check).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_content).isSelected = false
        }
    }

    /**
     * Any stored value at the position counts as selected, so toggling twice returns a cell to
     * unselected.
     */
    fun toggleType(position: Int, data: BillConfig.ConfigType) {
        if (selectedTypes?.get(position) != null) {
            selectedTypes?.remove(position)
        } else {
            selectedTypes?.put(position, data.typeId)
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedTypes?.clear()
        notifyDataSetChanged()
    }
}
