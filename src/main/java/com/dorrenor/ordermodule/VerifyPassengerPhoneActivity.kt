/*
 * Screen that asks the user to type digits matching the end of the passenger's phone number, and
 * returns RESULT_OK to the caller when they match. On startup it refreshes config and queries the
 * order's epidemic rule. Depending on the response flags, it shows either a health check dialog or
 * a one-button notice. The dialog answers through onConfirm or onDenied, which save an epidemic
 * log and close the dialog on success. The caller's source travels through a companion field that
 * start sets before launching, not through the intent.
 */
package com.dorrenor.ordermodule

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.extens.nullToEmpty
import com.torsavio.module.basecommon.request.SaveEpidemicLogRequest
import com.torsavio.module.basecommon.response.order.EpidemicResponse
import com.dorrenor.ordermodule.dialog.HealthCheckDialog
import com.dorrenor.widget.toast.ToastNotifier
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.bralevex.library.DialogManager
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.log.LogUtil
import com.bralevex.library.onClick
import com.bralevex.library.showMessage
import com.bralevex.library.util.device.KeyboardUtils
import kotlinx.android.synthetic.main.activity_verify_passenger_phone.*

class VerifyPassengerPhoneActivity : BaseKoinActivity(), HealthCheckDialog.TemperatureCallback {

    // Kept so that a successful log submission can dismiss the dialog that HealthCheckDialog.show
    // returned.
    private var healthDialog: Dialog? = null

    companion object {

        /**
         * Static, so it is shared by all instances and replaced by every start call; it is read
         * only when the health dialog is shown.
         */
        private var pendingSource: String? = null

        /**
         * The result is RESULT_OK when the typed digits match and RESULT_CANCELED when iv_back is
         * tapped.
         */
        fun start(ctx: Activity, source: String?, phone: String?, orderNo: String?, requestCode: Int) {
            val intent = Intent(ctx, VerifyPassengerPhoneActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("order_no", orderNo)
            pendingSource = source
            ctx.startActivityForResult(intent, requestCode)
        }

    }

    private val phone by lazy { intent.getStringExtra("phone") }

    // Lazy, so it is resolved once; when the extra is absent it falls back to the current order's
    // number.
    private val orderNo by lazy { intent.getStringExtra("order_no") ?: LocationRepository.instance.getOrderInfo().getCurrentOrder()?.orderNo }

    // If no order number can be found, no request is sent and nothing is shown. Both failure
    // callbacks are handled as a null response.
    private fun checkEpidemicRule() {
        ((orderNo ?: LocationRepository.instance.getOrderInfo().getCurrentOrder()?.orderNo)?.let {
            lxApi.queryEpidemicRule(it).exec(
                this,
                true,
                {
                    handleEpidemicResponse(it)
                },
                {
                    handleEpidemicResponse(null)
                }) {
                handleEpidemicResponse(null)
            }
        })
    }

    private fun handleEpidemicResponse(it: EpidemicResponse?) {
        // A null response or any epidemicPrevent other than 1 shows nothing. inTheFence == 1 opens
        // the health dialog; any other value shows a notice whose button does nothing.
        if (it?.epidemicPrevent == 1) {   // 需要防疫管理
            if (it.inTheFence == 1) {   // 需要展示
                healthDialog = HealthCheckDialog.show(this, orderNo.nullToEmpty(), this, pendingSource)
            } else {
                DialogManager.showSkioMessage(
                    this,
                    getString(R.string.str_confirm_passenger_health_state_hint),
                    getString(R.string.btn_confirmed)) {

                }
            }
        }
    }


    override fun onConfirm(degrees: Double, picUrlOnOss: String) {
        // 体温值，全国码url
        submitEpidemicLog(true, degrees, picUrlOnOss)
    }

    override fun onDenied() {
        submitEpidemicLog(false)
    }

    // type is 1 on the health path, which carries the driver number, photo URL and temperature,
    // and 0 on the denied path, which carries a fixed remark. On success the dialog is closed, but
    // only the health path shows a toast; errors show the server message.
    private fun submitEpidemicLog(health: Boolean, degrees: Double? = null, fileUrl: String? = null) {
        val request = SaveEpidemicLogRequest()
        request.orderNo = orderNo
        request.type =
            if (health) {
                request.driverNo = LocationRepository.instance.getOrderInfo().getDriverInfo().driverNo
                request.healthCodePictureUrl = fileUrl
                request.passengerBodyTemperature = degrees
                1
            } else {
                request.remark = "乘客不配合"
                0
            }
        lxApi.saveEpidemicLog(request).exec(
            this,
            true,
            {
                if (healthDialog?.isShowing == true) {
                    healthDialog?.dismiss()
                }
                if (health) {
                    ToastNotifier.show(getString(R.string.str_health_submit_success))
                }
            },
            { ToastNotifier.show(it.msg) },
            { ToastNotifier.show(it.msg) }
        )
    }

    override fun statusBarColor() = ContextCompat.getColor(this, R.color.white)

    override fun isBarDarkMode() = false

    override fun isGradientStatusBar() = false

    override fun getBarTitle() = null


    override fun getLayoutId(): Int = R.layout.activity_verify_passenger_phone

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    override fun getNavigationListener(): () -> Unit = { finish() }

    override fun initData(savedInstanceState: Bundle?) {
        // The rule check runs right after updateSts is called with an empty callback.
        ConfigHelper.updateSts { }
        checkEpidemicRule()
    }

    override fun initView() {
        // Posted so that it runs after layout. The first child is focused only when the soft
        // keyboard is hidden, and a cast failure is just logged.
        verifyNumber.post {
            if (KeyboardUtils.isSoftInputVisible(this)) {

            } else try {
                val et: EditText = verifyNumber.getChildAt(0) as EditText
                et.requestFocus()
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
    }

    override fun dealIntent(intent: Intent) {
        // A null or empty phone closes the screen at once.
        if (TextUtils.isEmpty(phone)) finish()
    }

    override fun registerListener() {
        iv_back?.onClick { setResult(Activity.RESULT_CANCELED);finish() }
        verifyNumber?.let { et ->
            et.setListener(object : VerificationCodeInputView.OnCompleteListener {
                override fun onComplete(content: String) {
                    // The input is accepted when its last occurrence starts at or after phone
                    // length minus input length. Example: phone "13812345678" with "5678" gives
                    // start 7 and lastIndexOf 7, so it passes. "1234" gives lastIndexOf 3, which
                    // is less than 7, so it fails. A null phone compares -1 with 0 and fails.
                    val start = phone?.run { length - content.length }
                    if ((phone?.lastIndexOf(content) ?: -1) >= (start ?: 0)) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else this@VerifyPassengerPhoneActivity.showMessage(getString(R.string.str_passenger_phone_suffix_error))
                }
            })
        }
    }
}
