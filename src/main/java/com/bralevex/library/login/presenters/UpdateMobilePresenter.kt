/*
 * Before a phone-number change, asks the server through a parameterless checkUpdatePhone call
 * whether the user may change the number. The activity is told to proceed only on a result of 0.
 * Errors are ignored silently.
 */
package com.bralevex.library.login.presenters

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.UpdateMobileActivity
import com.bralevex.library.login.http.ApiManager

/**
 * 修改手机号前验证
 */
class UpdateMobilePresenter {
    fun checkUpdatePhone(activity: UpdateMobileActivity) {
        exec(
            ApiManager.instance.getLoginApi().checkUpdatePhone(),
            activity,
            true,
            onSuccess = {
                it?.run {
                    // A value of 1 shows the once-per-day limit. A null result or any other value
                    // does nothing.
                    if (it == 0) {
                        // 正常可修改
                        activity.canUpdatePhone()
                    } else if (1 == it) {
                        // 当天已修改
                        ToastUtil.showToast(activity, "每日仅能修改一次")
                    }
                }
            },
            onError = {

            },
            onApiError = {

            }
        )
    }
}
