/*
 * Shows the driver's registration and audit status and routes the driver onward from it.
 * fetchAuthStatus shows a loading dialog and asks RegisterViewModel for the user. A user result
 * goes to dispatchAuthStatus, which reads the cached UserHolder entity. It opens the registration
 * web page, restyles the screen for a pending or rejected audit, opens the main screen, or closes.
 * A message result uses the shared submitCount for one silent retry. The web page is opened with
 * REQUEST_CODE, and a successful return from it fetches the status again.
 */
package com.torsavio.module.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dmap.api.RouterUtil
import com.dmap.api.SupportHelper
import com.dmap.api.UserHolder
import com.dmap.api.click
import com.dmap.api.showToast
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.login.model.RegisterViewModel
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.utils.JumpUtil
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/login/register")
class RegisterActivity : BaseKoinActivity() {

    /**
     * 请求失败后已自动重试的次数
     */
    private var submitCount = 0

    /**
     * Resolved lazily through Koin on first access.
     */
    private val viewModel: RegisterViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initData(savedInstanceState: Bundle?) {
        fetchAuthStatus()
        ConfigHelper.loadConfig()
    }

    override fun initView() {
        // A user result hides the loading dialog, routes by status and re-arms the single silent
        // retry.
        viewModel.userLiveData.observe(this, Observer<UserEntity> {
            dismissLoading()
            dispatchAuthStatus()
            submitCount = 0
        })
        // The first message after a reset only refetches. For example, with submitCount at 0 a
        // message sets it to 1 and calls fetchAuthStatus, and a second message then shows a toast
        // without retrying. The count stays at 1 until a user result, a button click or the
        // NO_AUTH branch resets it.
        viewModel.messageLiveData.observe(this, Observer<String> {
            dismissLoading()
            if (submitCount > 0) {
                it?.let {
                    showToast(this, it)
                }
            } else {
                submitCount++
                fetchAuthStatus()
            }
        })
    }

    override fun registerListener() {
        // Re-arms the retry and opens the registration page with the app name appended to the
        // configured URL, so that onActivityResult can refresh the status.
        btn_register.click {
            submitCount = 0
            RouterUtil.getInstance().build("/app/webview")
                    .withString("url", "${CommonCacheModel.getInstance().commonConfig.getRegisterUrl()}&appName=${getString(R.string.app_name)}")
                    .navigation(this, REQUEST_CODE)
        }
        tv_support.click {
            SupportHelper.showSupport(this)
        }
    }

    override fun dealIntent(intent: Intent) {

    }

    override fun getNavigationIcon(): Int? {
        return null
    }

    /**
     * Returns a listener that does nothing when the navigation icon is pressed.
     */
    override fun getNavigationListener(): (() -> Unit)? {
        return {}
    }

    override fun getMenuText(): String? {
        return null
    }

    /**
     * The menu always asks to sign out, but its text is set only in the pending and rejected
     * branches.
     */
    override fun getMenuListener(): (() -> Unit)? {
        return {
            promptSignOut()
        }
    }

    override fun getBarTitle(): String? {
        return null
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    private fun dispatchAuthStatus() {
        // Reads the cached UserHolder entity, not the value the observer received.
        with(UserHolder.getInstance().userEntity) {
            when(auditStatus) {
                // The driver has not submitted yet, so the same registration page opens at once,
                // tagged with r_page_from_type 2.
                UserEntity.AuthStatus.NO_AUTH.state -> {
                    submitCount = 0
                    RouterUtil.getInstance().build("/app/webview")
                            .withString("url", "${CommonCacheModel.getInstance().commonConfig.getRegisterUrl()}&appName=${getString(R.string.app_name)}")
                            .withInt("r_page_from_type", 2)
                            .navigation(this@RegisterActivity, REQUEST_CODE)
                }
                UserEntity.AuthStatus.AUTH_PROCESSING.state -> {
                    setupToolbar()
                    iv_register_bg.setImageResource(R.drawable.ic_register_processing)
                    tv_content.setText(getString(R.string.str_register_content_3))
                    // A missing submitTime falls back to the current time, formatted as
                    // year/month/day hour:minute.
                    val dateStr = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(UserHolder.getInstance().userEntity.submitTime ?: Date())
                    val text = MessageFormat.format(getString(R.string.str_register_summary_3), dateStr)
                    val spanStr = SpannableStringBuilder()
                    // 将提交时间高亮显示
                    val stringArray = text.split(dateStr.toRegex(), 2)
                    val submitSpannable = SpannableString(dateStr)
                    submitSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RegisterActivity, R.color.color_register)), 0, dateStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // If the formatted summary does not contain the date, the text is shown
                    // without the highlight.
                    if (stringArray.size > 1) {
                        spanStr.append(stringArray[0]).append(submitSpannable).append(stringArray[1])
                    } else {
                        spanStr.append(text)
                    }
                    tv_summary.setText(spanStr)
                    tv_summary.visibility = View.VISIBLE
                    btn_register.visibility = View.GONE
                    mToolbar?.setMenuText(getString(R.string.str_sign_out))
                }
                // The rejected state shows failMsg, or an empty reason, and relabels the button so
                // that a click reopens the registration page.
                UserEntity.AuthStatus.AUTH_FAIL.state -> {
                    setupToolbar()
                    iv_register_bg.setImageResource(R.drawable.ic_register_rejected)
                    tv_content.setText(getString(R.string.str_register_content_4))
                    val source = MessageFormat.format(getString(R.string.str_register_summary_4), failMsg ?: "")
                    tv_summary.setText(source)
                    tv_summary.visibility = View.VISIBLE
                    btn_register.text = getString(R.string.str_register_btn_4)
                    btn_register.visibility = View.VISIBLE
                    mToolbar?.setMenuText(getString(R.string.str_sign_out))
                }
                // An approved driver goes to the main screen, and this screen closes so it is not
                // left behind.
                UserEntity.AuthStatus.AUTH_SUCCESS.state -> {
                    JumpUtil.gotoMainActivity()
                    finish()
                }
                else -> {
                    // Any other status shows driverStatus in a toast and closes the screen.
                    showToast(this@RegisterActivity, "司机状态无效：$driverStatus")
                    finish()
                }
            }
        }
    }

    /**
     * Used by both status layouts; sets the app name as the title and reveals the support link.
     */
    private fun setupToolbar() {
        toolbar
        setTitle(getString(R.string.app_name))
        tv_support.visibility = View.VISIBLE
    }

    private fun promptSignOut() {
        // Confirming posts TokenExpiredEvent(false) on the default EventBus, and the cancel button
        // has no listener attached.
        SkioAlertDialog.Builder(this)
                .setMessage(getString(R.string.str_sign_out_confirm))
                .setPositiveButton(getString(R.string.str_ok))
                .setPositiveClickListener(object : SkioAlertDialog.OnClickListener {
                    override fun onClick(button: String, dialog: SkioAlertDialog) {
                        EventBus.getDefault().post(TokenExpiredEvent(false))
                    }
                })
                .setNegativeButton(getString(R.string.str_cancel))
                .create().show()
    }

    /**
     * Both LiveData observers dismiss this loading dialog.
     */
    private fun fetchAuthStatus() {
        showLoadingDialog()
        viewModel.register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the registration page refetches the status, so backing out leaves
        // the screen unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            fetchAuthStatus()
        }
    }

    companion object {
        /**
         * Shared by both navigations to the registration page and checked in onActivityResult.
         */
        const val REQUEST_CODE = 1
    }

}
