/*
 * Decides what happens when the cancel-rule action is invoked, based on the activity's
 * cancelRuleResponse. If cancelling is not enabled, it shows the server message. If unaccountable
 * is 1 and both the waiting-time and distance limits are met, it offers a confirmation. Otherwise
 * it asks the presenter for cancel times. Nothing happens if the response, its orderCancel or an
 * order number is missing.
 */
package com.dorrenor.ordermodule

import com.dorrenor.ordermodule.presenter.OrderDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.OrderOperationPresenter
import com.bralevex.library.DialogManager
import com.bralevex.library.LocationRepository
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.util.base.ConvertHelper

class OrderDetailCancelRuleClick(private val activity: OrderDetailActivity): ()-> Unit {

    override fun invoke() {
        // Returns silently when no cancel rule has been loaded.
        val cancelRuleResponse = activity.cancelRuleResponse ?: return
        val orderCancel = cancelRuleResponse.orderCancel ?: return

        val enable = orderCancel.enable
        // 如果订单是不允许取消的，则不允许取消，显示服务端提示信息
        if (enable != true) {
            val msg = orderCancel.msg ?: "当前订单不可取消！"
            DialogManager.showSkioMessage(activity, msg, activity.getString(
                R.string.str_i_known), {})
            return
        }
        // Without an order number from the activity or the current order, the tap does nothing.
        val orderNo = activity.orderNo ?: LocationRepository.instance.getManager().getCurrentOrder()?.orderNo ?: return
        val unaccountable = activity.cancelRuleResponse?.unaccountable
        when (unaccountable == 1) {
            true -> {
                // 首先取等待时间，计算等待多久，然后取司机与乘客的距离
                val driverArriveTime = ConvertHelper.str2Long(activity.orderDetail?.driverArriveTime,
                    VenusTimeManager.INSTANCE.getServerTime())
                val currentTimeMillis = VenusTimeManager.INSTANCE.getServerTime()
                // The server clock is in milliseconds, so dividing by 1000 gives seconds: an
                // arrival 600000 ms ago gives 600.
                val waitTime = (currentTimeMillis - driverArriveTime) / 1000
                // 只读取起点
                val startLon = activity.orderDetail?.startLon?.toDouble() ?: 0.0
                val startLat = activity.orderDetail?.startLat?.toDouble() ?: 0.0
                val lastLocation = LocationRepository.instance.getManager().getLastLocation()
                val longitude = lastLocation?.latitude ?: 0.0
                val latitude = LocationRepository.instance.getManager().getLastLocation()?.longitude ?: 0.0
                val maxWaitingTime =
                    activity.cancelRuleResponse?.unaccountableRule?.maxWaitingTime
                // 最大等待时间，单位是分钟
                val maxWaitingSecond = (maxWaitingTime ?: 0) * 60L
                val distance = OrderOperationPresenter.calculateDistance(startLon, startLat, latitude, longitude)
                // 取最大等待距离，单位米
                val maxWaitingDistance =
                    activity.cancelRuleResponse?.unaccountableRule?.maxWaitingDistance ?: 100
                // Both conditions must hold. For example, a 400 s wait against a 300 s limit at
                // distance 50 under 100 shows the dialog; failing either one goes to the normal
                // flow.
                if (waitTime > maxWaitingSecond && distance < maxWaitingDistance) {
                    val message = activity.getString(R.string.str_waiting_time_limit, maxWaitingTime)
                    val no = activity.getString(R.string.str_btn_cancel_think)
                    val yes = activity.getString(R.string.str_btn_confirm)
                    // The first lambda is the "think again" button and does nothing. The second
                    // cancels with 1 as the second argument.
                    DialogManager.showSkioConfirmCancelable(activity, message, no, yes, {
                    }, {
                        val presenter = activity.presenter as OrderDetailPresenter?
                        presenter?.let {
                            it.cancelOrder(orderNo, 1)
                        }
                    })
                    return
                } else {
                    // 能进来，一定不满足等待时间和距离的判断，所以直接走正常退单流程
                    val presenter = activity.presenter as OrderDetailPresenter?
                    presenter?.let {
                        // If cancelRuleResponse or ruleId is null, toString on the nullable value
                        // passes the text "null".
                        it.loadCancelTimes(activity.cancelRuleResponse?.ruleId.toString())
                    }
                    return
                }
            }
            else -> {
                // Covers every unaccountable value other than 1, including null.
                val presenter = activity.presenter as OrderDetailPresenter?
                presenter?.let {
                    it.loadCancelTimes(activity.cancelRuleResponse?.ruleId.toString())
                }
            }
        }
    }
}
