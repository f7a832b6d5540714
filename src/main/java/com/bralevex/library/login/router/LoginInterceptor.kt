/*
 * Gates every ARouter navigation by the cached login state from UserCacheModel. The mobile and
 * code login screens open only for logged-out users, and logged-in users are redirected home
 * instead. Register and webview routes always pass. Every other route requires login, and
 * logged-out users are sent to the mobile login screen.
 */
package com.bralevex.library.login.router

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.alibaba.android.arouter.launcher.ARouter

@Interceptor(priority = 1)
class LoginInterceptor : IInterceptor {

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard gives a null path, which falls into the else branch.
        when (postcard?.path) {
            "/login/mobile" -> {
                gotoLogin(callback, postcard)
            }
            "/login/code" -> {
                // The non-null assertion holds because a matched path means the postcard is
                // non-null. A true flag lets a logged-in user reach the code screen to update a
                // mobile number.
                val isUpdateMobile=
                    postcard!!.extras.getBoolean("IS_UPDATE_MOBILE",false)
                when(isUpdateMobile){
                    true-> callback?.onContinue(postcard)
                    else->
                        gotoLogin(callback, postcard)
                }
            }
            "/login/register",
            "/app/webview",
            -> {
                callback?.onContinue(postcard)
            }
            else -> {
                if (!UserCacheModel.getInstance().isLogin()) {
                    // This redirect passes through this interceptor again and takes the
                    // "/login/mobile" branch, so it is allowed while logged out.
                    ARouter.getInstance().build("/login/mobile").navigation()
                    callback?.onInterrupt(RuntimeException("Login required"))
                }else{
                    callback?.onContinue(postcard)
                }
            }
        }
    }

    override fun init(context: Context?) {

    }

    private fun gotoLogin(callback: InterceptorCallback?, postcard: Postcard?) {
        // An already logged-in user is sent to the home page instead of the login screens
        if (UserCacheModel.getInstance().isLogin()) {
            ARouter.getInstance().build("/app/home").navigation()
            callback?.onInterrupt(RuntimeException("Already logged in"))
        } else {
            callback?.onContinue(postcard)
        }
    }
}
