/*
 * Loads paged order lists into an OrderListView and routes an order to its report page. loadOrders
 * uses the filtered history query or the plain order query, and both share one page counter that a
 * refresh resets and each success advances. renderOrders picks an empty-state call,
 * updateOrderList or showOrderList. checkReportOrder asks the server whether a report exists and
 * opens either its detail page or, through jumpToReportEdit, an edit page prefilled from the
 * order.
 */
package com.dorrenor.ordermodule.presenter

import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.order.list.OrderBean
import com.torsavio.module.basecommon.response.order.list.OrderItemBean
import com.dorrenor.ordermodule.OrderListActivity
import com.dorrenor.ordermodule.contract.OrderListView
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.LxHttpUtil.Companion.exec
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.order.report.entity.ReportListItemBean
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 订单列表交互
 */
class OrderListPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val iView: OrderListView,
    private val lxApi: LxApi
) {

    /**
     * Next page to request. It starts at 1 and moves forward only in a success callback, so a
     * failed request retries the same page next time.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * Filters apply only to the history query. A null or empty tag and a null or non-positive date
     * are left out, so with neither the query gets an empty map.
     */
    fun loadOrders(refresh: Boolean, isHistory: Boolean, tag: String?, date: Long?) {
        if (refresh) {
            page = 1
        }
        if (isHistory) {
            val params = HashMap<String, String>()//筛选参数
            if (tag?.isNotEmpty() == true) {//标签条件
                params["activityId"] = tag
            }
            if (date != null && date > 0) {//时间条件
                params["startDate"] = date.toString()
            }
            exec(
                lxApi.queryOrderList(page, pageSize, params),
                lifecycleOwner,
                onSuccess = {
                    page += 1
                    renderOrders(it, refresh)
                },
                onError = {
                    iView.showOrderMessage(it.msg, refresh)
                },
                onApiError = {
                    iView.showOrderMessage(it.msg, refresh)
                }
            )
        } else {
            exec(
                lxApi.getOrders(page, pageSize),
                lifecycleOwner,
                onSuccess = {
                    page += 1
                    renderOrders(it, refresh)
                },
                onError = {
                    iView.showOrderMessage(it.msg, refresh)
                },
                onApiError = {
                    iView.showOrderMessage(it.msg, refresh)
                }
            )
        }
    }

    /**
     * 渲染订单列表
     */
    private fun renderOrders(orderBean: OrderBean?, refresh: Boolean) {
        // An empty or missing list still comes through the success path, so page has already
        // advanced before this branch runs.
        if (orderBean?.list.isNullOrEmpty()) {
            iView.setLoading(refresh)
        } else {
            orderBean?.run {
                // The check above ensures the list is non-null and non-empty here. A page shorter
                // than pageSize is taken as the last one: with pageSize 10, 7 items give noMore
                // true, while 10 items give false and allow another request.
                val noMore = (list!!.size < this@OrderListPresenter.pageSize)
                if (refresh) {
                    iView.updateOrderList(list!!, noMore)
                } else {
                    iView.showOrderList(list!!, noMore)
                }
            }
        }
    }

    /**
     * 确认是否已填写订单成功
     */
    fun checkReportOrder(orderDetail: OrderItemBean, activity: OrderListActivity?) {
        val reportNo = orderDetail.orderNo
        // Without an order number no request is made and nothing opens.
        if (reportNo.isNullOrBlank()) {
            return
        }
        exec(
            lxApi.checkIfReportOrder(reportNo),
            activity,
            true,
            onSuccess = {
                it?.run {
                    // Only a non-empty reportNo in the response counts as an existing report. A
                    // null response and an empty reportNo both lead to the edit page.
                    if (!this.reportNo.isNullOrEmpty()) {
                        //已填写，直接跳去查看页面
                        JumpUtil.gotoPath(
                            "/report/detail",
                            bundleMap = hashMapOf(Pair("EXTRA_REPORT_DATA", this.reportNo))
                        )
                    } else {
                        //未填写，跳去上报页面
                        jumpToReportEdit(orderDetail)
                    }
                } ?: run {
                    //未填写，跳去上报页面
                    jumpToReportEdit(orderDetail)
                }
            },
            onError = {
                ToastUtil.show(activity, it.msg)
            },
            onApiError = {
                ToastUtil.show(activity, it.msg)
            })
    }

    /**
     * 跳到上报编辑页面
     */
    private fun jumpToReportEdit(orderDetail: OrderItemBean) {
        //未填写，跳去上报页面
        val timeString = try {
            // publishOrderTime is read as epoch milliseconds through Date(long) and formatted in
            // the device's default time zone.
            orderDetail.publishOrderTime?.run {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(this.toLong()))
            }
        } catch (e: Exception) {
            // A value that cannot be converted is logged and the time becomes null, so the edit
            // page still opens without it.
            LogUtil.e(e)
            null
        }
        JumpUtil.gotoPath(
            "/report/edit",
            bundleMap = hashMapOf(
                Pair(
                    "EXTRA_ORDER_DATA", ReportListItemBean(
                        orderDetail.orderNo,
                        timeString,
                        startAddr = orderDetail.startAddr,
                        endAddr = orderDetail.endAddr
                    )
                )
            )
        )
    }

}
