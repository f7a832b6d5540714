/*
 * Shows a driver's registration status screen. On start it fetches driver info through the view
 * model behind a loading dialog, and when the result arrives it branches on the cached user's
 * audit status. An unregistered user is sent to a registration web view, and an OK result from it
 * triggers a refetch. A pending or rejected audit is shown with an image, text and a sign-out
 * menu, and an approved one goes to the main screen. A failed fetch is retried once without a
 * message before errors appear as toasts; retryCounts is shared by both observers, the web view
 * launches and the retry.
 */
package com.bralevex.library.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.R
import com.bralevex.library.login.http.ApiManager
import com.bralevex.library.login.model.RegisterRepository
import com.bralevex.library.login.model.RegisterViewModel
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 注册页面，含三种状态
 * （1）未认证：跳转注册webview；
 * （2）审核中：审核中图片；提交时间
 * （3）审核失败：审核失败图片；失败原因
 */
@Route(path = "/login/register")
class RegisterActivity : BaseBarActivity() {
    /**
     * Zero means the next error triggers one silent refetch, and above zero means errors are
     * shown. It is reset after a success and whenever the registration web view is opened.
     */
    private var retryCounts = 0
    companion object {
        /**
         * Passed to the web view navigation so onActivityResult can recognise that activity's
         * return.
         */
        const val REQUEST_CODE_LAUNCH_WEBVIEW = 1
    }

    /**
     * Built lazily, so the repository and the login API client are created on first access.
     */
    private val mRegisterViewModel by lazy {
        RegisterViewModel(RegisterRepository(ApiManager.instance.getLoginApi()))
    }

    override fun getLayoutId() = R.layout.activity_register

    override fun initData(savedInstanceState: Bundle?) {
        getDriverInfo()
    }

    /**
     * Reads the user from UserCacheModel rather than from the observed result, and only
     * auditStatus selects the branch.
     */
    private fun fillData() {
        val user = UserCacheModel.getInstance().user
        when (user.auditStatus) {
            UserEntity.AuthStatus.NO_AUTH.state -> {
                retryCounts = 0
                // The registerUrl is joined to "&appName=" directly, so it must already carry a
                // query string.
                ARouter.getInstance()
                    .build("/app/webview")
                    .withString("url", CommonCacheModel.getInstance().commonConfig.registerUrl + "&appName=" + getString(R.string.app_name))
                    .withInt("r_page_from_type", 2)
                    .navigation(this, REQUEST_CODE_LAUNCH_WEBVIEW)
            }

            //审核中
            UserEntity.AuthStatus.AUTH_PROCESSING.state -> {
                showTitle()
                iv_register_bg.setImageResource(R.drawable.ic_register_processing)
                tv_content.text = getString(R.string.str_register_content_3)
                // Gives a four-digit year, slash-separated date and 24-hour time. When submitTime
                // is null, the current time is shown instead.
                val format = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                val dateStr = format.format(UserCacheModel.getInstance().user.submitTime ?: Date())
                //提交时间高亮显示在文案中间
                val content = MessageFormat.format(getString(R.string.str_register_summary_3), dateStr)
                val submitSpannable = SpannableStringBuilder()
                // Splits at the first occurrence of dateStr to colour just that part; the date is
                // used as a regex, and its digits, slashes, space and colon match literally. For a
                // content of "A" + date + "B", the pieces "A" and "B" surround the highlighted
                // date. If the template lacks the date, the split yields one piece and plain text
                // is shown.
                if (content.split(Regex(dateStr), limit = 2).size > 1) {
                    submitSpannable.append(content.split(Regex(dateStr), limit = 2)[0])
                    val highlight = SpannableString(dateStr)
                    highlight.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_register)),
                        0,
                        dateStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    submitSpannable.append(highlight)
                    submitSpannable.append(content.split(Regex(dateStr), limit = 2)[1])
                } else {
                    submitSpannable.append(content)
                }
                tv_summary.text = submitSpannable
                tv_summary.visibility = View.VISIBLE
                btn_register.visibility = View.GONE
                // Tapping this menu text reaches logout through getMenuListener.
                mToolbar?.menuText = getString(R.string.str_sign_out)
            }
            //审核失败
            UserEntity.AuthStatus.AUTH_FAIL.state -> {
                showTitle()
                iv_register_bg.setImageResource(R.drawable.ic_register_rejected)
                tv_content.text = getString(R.string.str_register_content_4)
                // A null failMsg leaves the reason empty.
                tv_summary.text = MessageFormat.format(
                    getString(R.string.str_register_summary_4),
                    user.failMsg ?: ""
                )
                tv_summary.visibility = View.VISIBLE
                btn_register.text = getString(R.string.str_register_btn_4)
                btn_register.visibility = View.VISIBLE
                mToolbar?.menuText = getString(R.string.str_sign_out)
            }
            //审核通过
            UserEntity.AuthStatus.AUTH_SUCCESS.state -> {
                // An approved driver goes to the main screen and this screen is closed.
                JumpUtil.gotoMainActivity()
                finish()
            }
            else -> {
                // Any other status shows a toast with driverStatus and closes the screen.
                CommonUtil.showToast(this, "司机状态无效：" + user.driverStatus)
                finish()
            }
        }
    }

    private fun getDriverInfo() {
        // The dialog stays open until one of the observers in initView dismisses it.
        showLoadingDialog()
        mRegisterViewModel.getDriverInfo(this)
    }

    private fun logout() {
        // Confirming only posts TokenExpiredEvent(false) on EventBus; the sign-out itself is left
        // to that event's subscribers.
        val builder = SkioAlertDialog.Builder(this)
        builder.message(getString(R.string.str_sign_out_confirm))
        builder.positiveText(getString(R.string.str_ok)).positiveListener(object : SkioAlertDialog.OnPositiveListener {
            override fun onClick(text: String?, dialog: SkioAlertDialog?) {
                EventBus.getDefault().post(TokenExpiredEvent(false))
            }
        })
        builder.negativeText(getString(R.string.str_cancel))
        builder.create().show()
    }

    private fun showTitle() {
        toolbar
        // Only the pending and rejected branches call this, to show the app name and the support
        // link.
        title = getString(R.string.app_name)
        tv_support.visibility = View.VISIBLE
    }

    /**
     * The title, menu text and navigation icon start as null; the sign-out menu text is set later
     * in fillData.
     */
    override fun getBarTitle(): String? = null

    override fun getMenuText(): String? {
        return null
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun getNavigationIcon(): Int? {
        return null
    }

    /**
     * The navigation click does nothing.
     */
    override fun getNavigationListener(): () -> Unit = {
    }

    override fun getMenuListener(): () -> Unit = {
        logout()
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initView() {
        // Resetting the counter after rendering means a later error gets its silent retry again.
        mRegisterViewModel.getDriverInfoResult.observe(this, Observer {
            dismissLoading()
            fillData()
            retryCounts = 0
        })

        // Example: retryCounts 0, an error arrives, it becomes 1 and a refetch runs; a second
        // error then shows its message if non-null.
        mRegisterViewModel.errorResult.observe(this, Observer {
            dismissLoading()
            if (retryCounts > 0) {
                if (it != null) {
                    CommonUtil.showToast(this, it)
                }
            } else {
                retryCounts++
                getDriverInfo()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the web view refetch; a cancelled return leaves the current state
        // on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LAUNCH_WEBVIEW) {
            getDriverInfo()
        }
    }

    override fun registerListener() {
        // The rejected state's retry button reopens the registration web view without the
        // r_page_from_type extra used in fillData.
        CommonUtil.clickWithTrigger(btn_register) {
            retryCounts = 0
            ARouter.getInstance()
                .build("/app/webview")
                .withString("url", CommonCacheModel.getInstance().commonConfig.registerUrl + "&appName=" + getString(R.string.app_name))
                .navigation(this, REQUEST_CODE_LAUNCH_WEBVIEW)
        }
        CommonUtil.clickWithTrigger(tv_support) {
            // Dials the support number from the common config.
            CommonUtil.callPhone(this, CommonCacheModel.getInstance().commonConfig.supportPhone)
        }
    }
}
