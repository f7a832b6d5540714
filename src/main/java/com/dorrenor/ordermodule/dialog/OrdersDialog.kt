/*
 * Shows an order's distance, addresses and type, then counts down five seconds on a progress bar
 * and a text label before opening the order operation route and closing itself. onCreate sizes the
 * layout, may switch the window type when overlay drawing is allowed, binds the order, starts the
 * timer and registers for EventBus events. onDetachedFromWindow cancels the timer and unregisters.
 * A cancellation event with a status outside 1 to 4 replaces this dialog with a confirm alert.
 */
package com.dorrenor.ordermodule.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import com.bralevex.library.util.base.ConvertUtil.convertMeter2Km
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.OverlayPermissionUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.util.span.SpanUtils

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrdersDialog(context: Context, mOrderAccept: OrderEntity?): Dialog(context, R.style.BottomDialog) {

    /**
     * Created in startCountdown and cancelled in onDetachedFromWindow, so it stays null until
     * onCreate runs.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * May be null; then bindOrderDetails leaves every view at its layout default and the route
     * receives a null order number.
     */
    private var orderEntity: OrderEntity? = mOrderAccept

    private val countdownSeconds: Int

    init {
        // Fixed at 5, so the timer always runs 5000 ms.
        countdownSeconds = 5
        if (context is Activity) {
            ownerActivity = context
        }
    }

    /**
     * Reached from onFinish, so it runs once the countdown completes.
     */
    private fun openOrderOperation() {
        ARouter.getInstance().build("/order/operation")
            .withString("ORDER_NO_EXTRA", orderEntity?.orderNo)
            .navigation()
        dismiss()
    }

    private fun bindOrderDetails() {
        // Clips children to the background outline so added views stay inside the background's
        // shape.
        findViewById<ConstraintLayout>(R.id.ll_main).outlineProvider = ViewOutlineProvider.BACKGROUND
        findViewById<ConstraintLayout>(R.id.ll_main).clipToOutline = true
        orderEntity?.let {
            // Added first because it re-anchors the countdown label below the new fee view.
            if (it.containsServiceFee()) {
                addServerFeeView()
            }
            val distance = it.distance
            val distanceString: String
            var unitString = "km"
            // A null or empty distance shows "--" with the default "km" unit.
            val empty = TextUtils.isEmpty(distance)
            distanceString = if (empty) {
                "--"
            } else {
                val bigDecimal = BigDecimal(distance)
                // For example, "320" is below 500 and shows "320 m", while "1500" goes through
                // convertMeter2Km and shows with "km".
                if (bigDecimal.compareTo(BigDecimal(500)) < 0) {
                    unitString = "m"
                    // toInt drops any fraction, so "320.7" shows as 320.
                    bigDecimal.toInt().toString()
                } else {
                    convertMeter2Km(bigDecimal).toString()
                }
            }

            findViewById<TextView>(R.id.tv_distance_km)?.text = SpanUtils(context)
                .append(distanceString).setFontSize(28, true)
                .append(unitString).setFontSize(20, true)
                .create()

            findViewById<TextView>(R.id.tv_starting_point_address)?.text = it.startAddr
            findViewById<TextView>(R.id.tv_ending_point_address)?.text = it.endAddr
            // The two trailing spaces separate this prefix from the order type text.
            val noLoad = if (it.isDeduct()) {
                context.getString(R.string.str_no_load) + "  "
            } else {
                ""
            }
            // The same branch picks the label text, the tag background and the progress drawable,
            // so they always match in colour.
            if (it.isOneTimePrice()) {
                findViewById<TextView>(R.id.tv_order_type)?.text =  noLoad + context.getString(R.string.str_one_time_price_order)
                findViewById<RelativeLayout>(R.id.ll_order_type)?.background = ContextCompat.getDrawable(context, R.drawable.shape_bg_main_dialog_orange)
                findViewById<ProgressBar>(R.id.progressBar)?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_horizontal_orange)
            } else {
                findViewById<TextView>(R.id.tv_order_type)?.text = noLoad + context.getString(R.string.str_real_time_order)
                findViewById<RelativeLayout>(R.id.ll_order_type)?.background = ContextCompat.getDrawable(context, R.drawable.shape_bg_main_dialog_blue)
                findViewById<ProgressBar>(R.id.progressBar)?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_horizontal_blue)
            }
        }
    }

    private fun startCountdown() {
        setCountdownText(countdownSeconds)
        // 5 seconds gives 5000 ms, with a tick every 10 ms.
        val millInFuture = countdownSeconds * 1000
        countDownTimer = object : CountDownTimer(millInFuture.toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<ProgressBar>(R.id.progressBar)?.progress =
                    ((millInFuture - millisUntilFinished) / (millInFuture / 100)).toInt()
                // Adding 1 makes the label count 5 down to 1 instead of 4 to 0. With 4999 ms left
                // it shows 5, and with 300 ms left it shows 1.
                val countdownSeconds = (millisUntilFinished / 1000).toInt() + 1
                setCountdownText(countdownSeconds)
            }

            override fun onFinish() {
                // The last tick can stop short of 100, so the bar is filled here before
                // navigating.
                findViewById<ProgressBar>(R.id.progressBar)?.progress = 100
                openOrderOperation()
            }
        }
        countDownTimer?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_orders, null)
        setContentView(v)
        // setContentView has given the inflated root FrameLayout params. The dialog then spans the
        // screen width minus 20dp on each side.
        val lp = v.layoutParams as FrameLayout.LayoutParams
        val width = 20f.dp2px()
        lp.width = context.resources.displayMetrics.widthPixels - width * 2
        lp.leftMargin = width
        lp.rightMargin = width
        v.layoutParams = lp
        window?.setGravity(Gravity.CENTER)
        // The window type changes only when overlay drawing is permitted; otherwise the default
        // dialog type stays.
        if (OverlayPermissionUtils.canDrawOverlays(BaseApplication.appContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 2038 表示android 8.0以上的用这个
                window?.setType(2038)
            } else {
                window?.setType(2003)
            }
        }

        // Back presses and outside taps do nothing, so only the countdown or a cancellation event
        // closes the dialog.
        setCancelable(false)

        // Binding runs before the timer so the coloured progress drawable is in place before the
        // first tick.
        bindOrderDetails()
        startCountdown()
        // Paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Without this, onFinish could still navigate after the dialog is gone.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 订单取消，听单终结
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    fun orderCancelled(event: OrderCancelledProcessingEvent) {
        val orderStatus = event.orderStatus
        // Statuses 1 through 4 leave the dialog running; any other status shows the alert and
        // dismisses.
        if (orderStatus == 1 || orderStatus == 2 || orderStatus == 3 || orderStatus == 4) {
            return
        }

        // The alert is shown before dismiss, using this dialog's context.
        showCancelledDialog(event)
        dismiss()
    }

    private fun showCancelledDialog(event: OrderCancelledProcessingEvent) {
        val dialog = SkioAlertDialog.Builder(context)
        dialog.message(event.msg)
        dialog.positiveText(context.getString(R.string.btn_confirm))
        dialog.cancelable(false)
        dialog.singleButton()
        dialog.positiveListener(object : SkioAlertDialog.OnPositiveListener {
            override fun onClick(text: String?, dialog: SkioAlertDialog?) {
                // Without RECORD_AUDIO it posts ACTION_STOP; with it, it posts
                // ACTION_START_DIRECTLY.
                if (!PermissionManager.getInstance().hasPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_STOP))
                } else {
                    EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))
                }
                dialog?.dismiss()
            }
        })
        dialog.create().show()
    }

    private fun addServerFeeView() {
        // A 42dp-high, full-width row placed 12dp below ll_addresses.
        val serverFeeViewHeight = 42f.dp2px()
        val serverFeeView = View.inflate(context, R.layout.layout_server_fee, null)
        // This id must be set because the countdown label's constraint below refers to it.
        serverFeeView.id = R.id.rl_server_fee
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, serverFeeViewHeight)
        params.topToBottom = R.id.ll_addresses
        params.startToStart = R.id.ll_main
        params.endToEnd = R.id.ll_main

        params.topMargin = 12f.dp2px()
        params.leftMargin = 16.5f.dp2px()
        params.rightMargin = 13.5f.dp2px()

        // 修改开始前时间提示的layout布局约束
        val tvStartTheTripAfterSeconds = findViewById<TextView>(R.id.tv_start_the_trip_after_seconds)
        // The label is re-anchored under the fee row so the two do not overlap. The row is added
        // to ll_main after this.
        val constraintLayoutParams = tvStartTheTripAfterSeconds.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.topToBottom = R.id.rl_server_fee

        findViewById<ConstraintLayout>(R.id.ll_main).addView(serverFeeView, params)
    }

    /**
     * 开始行程前的倒计时秒数
     */
    private fun setCountdownText(t: Int) {
        // t is formatted into the placeholder string, for example 5 during the first second.
        findViewById<TextView>(R.id.tv_start_the_trip_after_seconds)?.text = context.getString(R.string.placeholder_start_the_trip_after_seconds, t)
    }

}
