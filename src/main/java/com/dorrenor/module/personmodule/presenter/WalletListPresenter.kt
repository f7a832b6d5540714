/*
 * Loads bill settings and pages of monthly bills through the API and passes the results to a
 * screen. The presenter keeps the next page number across calls. A refresh sets it back to 1, and
 * the inner success callback moves it forward after a non-empty page.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.BillListRequest
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.module.personmodule.WalletListActivity
import com.bralevex.library.BillListFragment
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.util.base.TimeUtils
import java.util.Date

class WalletListPresenter(private val api: LxApi) {
    /**
     * Page to request next. It starts at 1, a refresh resets it and the success callback advances
     * it.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 3

    fun loadBillConfig(activity:WalletListActivity, load: Boolean = false){
        api.getBillConfig().exec(activity,load, BillConfigCallback(load,activity), BillConfigErrorCallback, BillConfigApiErrorCallback)
    }

    companion object{
        fun isNonNegative(input: String?): Boolean {
            return try {
                // Null is read as "0", so it counts as non-negative.
                val value = (input ?: "0").toLong()
                value >= 0
            } catch (e: Exception) {
                // unparsable input is treated as valid
                true
            }
        }
    }

    fun loadBillList(billType:Int,ids:Array<Int>?, startDate: Date, endDate: Date, isRefresh: Boolean, fragment:BillListFragment){
        // A refresh starts again from the first page; a load-more reuses the number left by the
        // last non-empty response.
        if (isRefresh) pageNum = 1
        val request = BillListRequest(
            pageNum,
            pageSize,
            ids,
            TimeUtils.date2Millis(startDate),
            TimeUtils.date2Millis(endDate),
            billType
        )
        api.getBillList(request).exec(fragment,
            BillListSuccessCallback(fragment,isRefresh), BillListErrorCallback(fragment,isRefresh), BillListApiErrorCallback(fragment,isRefresh))
    }

    inner class BillListSuccessCallback(private val fragment: BillListFragment, private val isRefresh:Boolean) : (BillMonthly?)->Unit{
        override fun invoke(p1: BillMonthly?) {
            p1?.let{
                fragment.showMonthlyBill(it)
                // The counter moves only on a non-empty page, so after an empty response the next
                // load-more asks for the same page again.
                if(!it.list.isNullOrEmpty()){
                    pageNum++
                }
                if (isRefresh){
                    fragment.showFirstPage(it.list)
                }else{
                    fragment.appendBills(it.list)
                }
                if (!isRefresh && it.list.isNullOrEmpty()) {
                    fragment.showNoMoreData()
                }else if ((it.list?.size ?: 0) in 1 until pageSize){
                    fragment.showNoMoreData()
                }
                // The server's own page count can also end paging, even after a full page.
                if (it.pageNum == it.totalPageCnt) {
                    fragment.showNoMoreData()
                }
                if (isRefresh){
                    if (it.list.isNullOrEmpty()){
                        fragment.showError("暂无数据",isRefresh)
                    }
                }
            } ?:kotlin.run {
                fragment.showNoMoreData()
            }
        }
    }
}
