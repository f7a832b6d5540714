/*
 * Shows a drop-down filter popup with two three-column grids of bill transaction types, one for
 * income and one for outlay, filled from the config's transaction types. The chosen types live in
 * SparseArrays that are handed to the grid adapters. Item taps toggle entries there, reset clears
 * them, and confirm passes both to the listener and then closes. Closing runs through an animation
 * task posted on the content view, while dismissPopup performs the actual PopupWindow close.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.adapter.BillFilterGridAdapter
import com.bralevex.library.CommonUtil

/**
 * Receives the config plus any earlier income and outlay selections, which may be null, and a type
 * that decides which sections are shown.
 */
class BillFilterPopupWindow(private val context: Context, private val billConfig: BillConfig, private var arrayInCome: SparseArray<Int>?, private var arrayOutlay: SparseArray<Int>?, private var type: Int) : PopupWindow(context) {
    private var rootLayout: FrameLayout? = null
    private var llContent: LinearLayout? = null
    private var outlayRecycler: RecyclerView? = null
    private var incomeRecycler: RecyclerView? = null
    private var outlayLayout: LinearLayout? = null
    private var incomeLayout: LinearLayout? = null
    private var confirmButton: Button? = null
    private var resetButton: TextView? = null
    internal var backgroundView: View? = null
    private var incomeAdapter: BillFilterGridAdapter? = null
    private var outlayAdapter: BillFilterGridAdapter? = null
    var confirmCallback: OnFilterConfirmListener? = null

    /**
     * The layout must be set as contentView before initViews looks up children in it, and
     * initPopup relies on those lookups.
     */
    init {

        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bill_filter, null, false)
        contentView = inflate
        initViews()
        initPopup()
    }

    private fun initViews() {
        rootLayout = contentView.findViewById(R.id.fl_root)
        llContent = contentView.findViewById(R.id.ll_content)
        outlayLayout = contentView.findViewById(R.id.ll_outlay)
        incomeLayout = contentView.findViewById(R.id.ll_income)
        incomeRecycler = contentView.findViewById(R.id.rv_income_filter)
        outlayRecycler = contentView.findViewById(R.id.rv_outlay_filter)
        confirmButton = contentView.findViewById(R.id.btn_confirm)
        resetButton = contentView.findViewById(R.id.btn_reset)
        backgroundView = contentView.findViewById(R.id.iv_background)
    }

    /**
     * Plain dismiss calls, including the one from the root tap and the one from confirm, only post
     * the closing animation and never call super.dismiss here.
     */
    override fun dismiss() {
        animate(false, llContent)
    }

    fun initPopup() {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.window_animate_style
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(colorDrawable)
        // Null selections become empty arrays, so both adapters always get a non-null
        // selectedTypes.
        if (arrayInCome == null) arrayInCome = SparseArray()
        if (arrayOutlay == null) arrayOutlay = SparseArray()

        // type 1 shows only income, type 2 shows only outlay
        when (type) {
            // Any type other than 1 or 2 leaves both sections visible.
            1 -> outlayLayout?.visibility = View.GONE
            2 -> incomeLayout?.visibility = View.GONE
        }

        when (type) {
            1 -> outlayLayout?.visibility = View.GONE
            2 -> incomeLayout?.visibility = View.GONE
        }
        // Each RecyclerView gets its own GridLayoutManager because one manager cannot be attached
        // to two RecyclerViews.
        val layoutManager = GridLayoutManager(context, 3)
        incomeRecycler?.layoutManager = layoutManager
        val layoutManager2 = GridLayoutManager(context, 3)
        incomeRecycler?.addItemDecoration(SpaceItemDecoration())

        outlayRecycler?.layoutManager = layoutManager2
        outlayRecycler?.addItemDecoration(SpaceItemDecoration())



        incomeAdapter = BillFilterGridAdapter()
        outlayAdapter = BillFilterGridAdapter()

        incomeAdapter?.selectedTypes = arrayInCome
        outlayAdapter?.selectedTypes = arrayOutlay
        incomeRecycler?.adapter = incomeAdapter
        outlayRecycler?.adapter = outlayAdapter

        // The clicked item is read back from the adapter and cast to ConfigType, then toggled in
        // that grid's selection by position.
        incomeAdapter?.setOnItemClickListener { adapter, view, position ->
            incomeAdapter?.toggleType(position, adapter.getItem(position) as BillConfig.ConfigType)
        }

        outlayAdapter?.setOnItemClickListener { adapter, view, position ->
            outlayAdapter?.toggleType(position, adapter.getItem(position) as BillConfig.ConfigType)
        }

        // If transactionsType is null, no data is set and both grids stay empty.
        billConfig.transactionsType?.let {
            incomeAdapter?.setNewData(it.income)
            outlayAdapter?.setNewData(it.expend)
        }

        // Tapping the root layout closes the popup through the animated dismiss.
        rootLayout?.let {
            CommonUtil.setOnClick(it) { dismiss() }
        }

        confirmButton?.let {
            CommonUtil.setOnClick(it) {
                // Passes the adapters' current selection arrays, which are the same arrays
                // assigned in initPopup unless the adapter replaced them.
                confirmCallback?.onConfirm(
                    incomeAdapter?.selectedTypes,
                    outlayAdapter?.selectedTypes
                )
                dismiss()
            }
        }

        resetButton?.let {
            CommonUtil.setOnClick(it) {
                incomeAdapter?.clearSelection()
                outlayAdapter?.clearSelection()
            }
        }
    }

    /**
     * Acts as a toggle, so calling it while the popup is open closes it instead of showing it
     * again.
     */
    fun showAt(anchor: View) {
        if (!isShowing) {
            PopupWindowCompat.showAsDropDown(this, anchor, 0, 0, 0)
            animate(true, llContent)
        } else {
            dismiss()
        }
    }

    /**
     * Calls PopupWindow's own dismiss and skips the animated override.
     */
    fun dismissPopup() {
        super.dismiss()
    }

    /**
     * Posting defers the animation task until the target's queued layout work has run, and a null
     * target means nothing happens.
     */
    private fun animate(open: Boolean, target: View?) {
        target?.post(PopupAnimationTask(this@BillFilterPopupWindow, target, open))
    }

    /**
     * Receives both selections when confirm is pressed, and either may be null if its adapter is
     * null.
     */
    interface OnFilterConfirmListener {

        fun onConfirm(incomeSelection: SparseArray<Int>?, outlaySelection: SparseArray<Int>?)
    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each cell gets 13dp on its left and 14dp below; for example position 4 gives 4 % 3 =
            // 1 and keeps 13dp, while positions 0, 3 and 6 give 0 and lose it.
            val left = 13f.dp2px()
            val bottom = 14f.dp2px()
            outRect.left = left
            outRect.bottom = bottom

            // first column of the 3-column grid gets no left spacing
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0
            }
        }
    }

    companion object
}
