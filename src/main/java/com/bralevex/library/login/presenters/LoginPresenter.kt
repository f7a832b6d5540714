/*
 * Handles phone and verification-code login, phone-number change and verification-code requests
 * for an activity, and reports outcomes to the LoginContract.View. Each public method puts two
 * string entries in an ArrayMap, wraps it with RequestUtil.create, and passes the LoginApi call to
 * exec with success, error and API-error callbacks. Messages and toasts are all shown against the
 * same activity. A successful login with a uid caches the user through saveUserInfo, and the next
 * screen depends on auditStatus.
 */
package com.bralevex.library.login.presenters

import android.text.TextUtils
import android.util.ArrayMap
import android.view.WindowManager
import androidx.core.app.ComponentActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.contracts.LoginContract
import com.bralevex.library.login.entity.LoginDTO
import com.bralevex.library.login.http.LoginApi

class LoginPresenter (var activity: ComponentActivity, val loginContract: LoginContract.View) {

    /**
     * A null bean caches nothing. A null uid or token is stored as an empty string, and city,
     * driver and audit status are copied unchanged.
     */
    private  fun saveUserInfo(bean: LoginDTO?) {
        bean?.run {
            val userEntity = UserEntity()
            userEntity.uid = uid ?: ""
            userEntity.token = token ?: ""
            userEntity.cityCode = cityCode
            userEntity.driverStatus = driverStatus
            userEntity.auditStatus = auditStatus
            UserCacheModel.getInstance().saveUser(userEntity)
        }
    }

    fun loginApp(api: LoginApi, phoneStr: String, verStr: String) {
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        map["verifyCode"] = verStr
        // In onError, a null or empty message falls back to a generic login-error text. In
        // onApiError, an empty message falls back to a server-error text.
        exec(api.login(RequestUtil.create(map)), activity, true, onSuccess = { bean: LoginDTO? ->
            bean?.let {
                // Without a uid the flow stops here, so the view is not notified, nothing is
                // cached and there is no navigation.
                if (it.uid == null) {
                    ToastUtil.showErrorToast(activity, "司机id为空，请稍后再试")
                    return@exec
                }
                // The view is notified before the audit status is checked. It is notified even
                // when the status turns out to be unrecognised and no navigation follows.
                loginContract.loginSuccess()
                // Any exception from changing the soft-input mode is swallowed, so caching and
                // navigation still run.
                try {
                    activity.window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    )
                } catch (e: Exception) {
                }
                // AUTH_SUCCESS opens the main screen. NO_AUTH, AUTH_PROCESSING and AUTH_FAIL open
                // registration. Any other value only shows the raw status and caches nothing.
                when(it.auditStatus) {
                    UserEntity.AuthStatus.AUTH_SUCCESS.state -> {
                        // 已通过验证
                        saveUserInfo(it)
                        JumpUtil.gotoMainActivity(activity)
                    }
                    UserEntity.AuthStatus.NO_AUTH.state,
                    UserEntity.AuthStatus.AUTH_PROCESSING.state,
                    UserEntity.AuthStatus.AUTH_FAIL.state -> {
                        // 未认证、审核中或审核失败
                        saveUserInfo(it)
                        JumpUtil.gotoRegisterActivity(activity)
                    }
                    else -> {
                        ToastUtil.showErrorToast(activity, "司机审核状态错误:" + it.auditStatus)
                    }
                }
            }
        }, onError = {
            ToastUtil.showErrorToast(
                activity,
                if (TextUtils.isEmpty(it?.msg)) "登录出错，请稍后再试" else it?.msg
            )
        }, onApiError = {
            val msg = if (TextUtils.isEmpty(it.msg)) "服务器异常，请稍后再试" else it.msg
            if (401 == it.code) {
                // Only a 401 code also tells the view the code login failed. The toast follows for
                // every API error.
                loginContract.verifyCodeLoginError()
            }
            ToastUtil.showErrorToast(
                activity,
                msg
            )
        })
    }

    /**
     * 修改手机号
     */
    fun updateMobile(api: LoginApi, phoneStr: String, verStr: String) {
        // Unlike login, the error callbacks show the server message as-is, with no fallback text.
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        map["verifyCode"] = verStr
        exec(
            api.updateMobile(RequestUtil.create(map)),
            activity,
            true,
            onSuccess = {
                try {
                    activity.window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    )
                } catch (e: Exception) {
                }
                ToastUtil.showToast(activity, "修改成功")
                loginContract.updateMobileSuccess()
            },
            onError = {
                ToastUtil.showToast(activity, it?.msg)
            },
            onApiError = {
                ToastUtil.showToast(activity, it.msg)
            }
        )
    }

    /**
     * 获取验证码
     * @param isUpdateMobile true: 修改手机号验证码
     */
    fun verifyCode(api: LoginApi, phoneStr: String, isUpdateMobile: Boolean = false) {
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        // The type is "2" when requesting a code for a phone change and "1" otherwise. The default
        // is false, which gives "1".
        map["type"] = if (isUpdateMobile) "2" else "1"
        exec(
            api.verifyCode(RequestUtil.create(map)),
            activity,
            true,
            onSuccess = {
                // 成功发送
                loginContract.showVerifyCodeSuccess()
            },
            onError = {
                ToastUtil.showToast(activity, it?.msg)
            },
            onApiError = {
                ToastUtil.showToast(activity, it.msg)
            }
        )
    }

}
