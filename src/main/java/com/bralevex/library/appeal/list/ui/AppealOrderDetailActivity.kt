/*
 * Shows one punishment record and lets the user open its appeal or its linked orders. In onCreate,
 * ARouter injection fills skipId. Each onResume splits skipId into an id and a type, sends one of
 * two queries through mAppealRpcContract, and passes the result to setPunishDetail. That method
 * fills the views and sets up navigation, so returning from another screen reloads the data.
 */
package com.bralevex.library.appeal.list.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.rpc.mAppealRpcContract
import com.bralevex.library.baselibrary.base.BaseBarActivity
import kotlinx.android.synthetic.main.activity_appeal_order_detail_layout.*

@Route(path = "/appeal/order/detail")
class AppealOrderDetailActivity : BaseBarActivity() {

    @Autowired(name = "PARAMS_ID")
    @JvmField
     var skipId: String? = ""

    override fun getLayoutId() = R.layout.activity_appeal_order_detail_layout

    override fun isBarDarkMode() = true

    override fun getBarTitle() = "处置详情"

    override fun getNavigationIcon() = R.drawable.ic_white_back

    override fun getNavigationListener(): (() -> Unit)? = {
        finish()
    }

    override fun initView() {
    }

    override fun registerListener() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so skipId is set before the base class's own
        // creation steps run.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun setPunishDetail(punishDetail: PunishDetail?, lockType: String) {
        // The status label shows only for a record that exists and cannot be appealed. A null
        // result hides the label and returns, leaving the other views as they were.
        punish_state.visibility = if (punishDetail != null && !punishDetail.canAppeal()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (punishDetail == null) return
        punish_state.setTextColor(
            ContextCompat.getColor(
                this@AppealOrderDetailActivity,
                punishDetail!!.getPunishStateShowColor()
            )
        )
        punish_state.text = punishDetail.punishStateShow ?: ""
        punish_title.text = StringBuilder().append(punishDetail.punishTypeShow).toString()
        // Date and time both come from punishDate and are joined by one space.
        punish_time.text = StringBuilder().append(
            punishDetail.punishDate?.let {
                CommonUtil.formatDate(
                    it
                )
            }
        ).append(' ').append(
            punishDetail.punishDate?.let {
                CommonUtil.formatTime(it)
            }
        ).toString()
        punish_cause.text = punishDetail.punishReason.toString()
        punish_result.text = StringBuilder().append(punishDetail.punishDetail).toString()

        // The order section starts hidden and reappears only for a non-empty list. Clearing
        // punish_code first stops repeated resumes from stacking duplicate rows.
        ll_punish_code.visibility = View.GONE
        (punishDetail.orderNoList)?.let {
            punish_code.removeAllViews()
            if (it.isEmpty()) return@let
            ll_punish_code.visibility = View.VISIBLE
            it.forEach { orderNo ->
                val textView = TextView(this)
                textView.text = orderNo
                textView.setTextColor(resources.getColor(R.color.color_0F7))
                // Padding is in pixels, while textSize 16f is in scaled pixels.
                textView.setPadding(0, 5, 0, 0)
                textView.textSize = 16f
                punish_code.addView(textView)
                // Each row captures its own orderNo, so tapping it opens that order's detail.
                textView.setOnClickListener {
                    ARouter.getInstance()
                        .build("/order/detail")
                        .withString("ORDER_NO_EXTRA", orderNo)
                        .navigation()
                }
            }
        }

        // State -1 swaps the button for punish_detail. Any other state, null included, shows the
        // button with a label chosen by canAppeal.
        if (punishDetail.punishState != null && punishDetail.punishState == -1) {
            punish_detail_btn.visibility = View.GONE
            punish_detail.visibility = View.VISIBLE
        } else {
            punish_detail_btn.visibility = View.VISIBLE
            punish_detail.visibility = View.GONE
            punish_detail_btn.text =
                if (punishDetail.canAppeal()) {
                    "申诉"
                } else {
                    "申诉详情"
                }
        }

        // Sets the int sent to the appeal screens: lockType "1" gives 1, and "0" or any other
        // value gives 0.
        var type: Int = if ("1" == lockType) {
            1
        } else {
            0
        }

        var isOrderApply = punishDetail.punishState != -1
        punish_code_title.isEnabled = isOrderApply

        punish_detail_btn.setOnClickListener {
            if (punishDetail.canAppeal()) {
                ARouter.getInstance().build("/appeal/edit")
                        .withLong("PARAMS_ID", punishDetail.id)
                        .withInt("TYPE", type)
                        .withBoolean("REFRESH", false)
                    .navigation()
            } else {
                // A missing appealId is sent as 1L, and the whole record is passed along as a
                // Parcelable.
                ARouter.getInstance().build("/appeal/detail")
                        .withLong("PARAMS_ID", punishDetail.appealId ?: 1L)
                    .withLong("PUNISH_ID", punishDetail.id)
                    .withInt("TYPE", type)
                    .withParcelable("POSITION_DATA", punishDetail)
                    .withBoolean("REFRESH", false)
                    .navigation()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // skipId holds "<id>:<type>"
        val id = skipId!!.subSequence(0, skipId!!.indexOf(":")).toString()
        // Example: skipId "42:1" gives id "42" and type "1". A value with no ':' makes indexOf
        // return -1 and subSequence throw. A non-numeric id fails at toLong.
        val type = skipId!!.subSequence(skipId!!.indexOf(":") + 1, skipId!!.length).toString()
        // Type "1" queries the order punishment and any other type queries the plain punishment.
        // Both pass the type on as lockType and show a toast with the message on either failure
        // callback.
        if (type == "1") {
            // With a null contract no request is sent and the views keep their layout defaults.
            mAppealRpcContract?.queryOrderPunishDetail(
                id.toLong(),
                { setPunishDetail(it, type) },
                { ToastUtil.showToast(it.msg) },
                { ToastUtil.showToast(it.msg) })
        } else {
            mAppealRpcContract?.queryPunishDetail(
                id.toLong(),
                { setPunishDetail(it, type) },
                { ToastUtil.showToast(it.msg) },
                { ToastUtil.showToast(it.msg) })
        }
    }
}
