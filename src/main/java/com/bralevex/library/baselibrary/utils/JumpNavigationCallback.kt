package com.bralevex.library.baselibrary.utils

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.bralevex.library.log.LogUtil

/**
 * 页面跳转回调：记录跳转结果，找不到页面或被拦截时输出日志
 */
class JumpNavigationCallback(private val activity: Activity) : NavigationCallback {

    override fun onFound(postcard: Postcard?) {
        LogUtil.d("JumpUtil", "onFound ${postcard?.path} from ${activity.javaClass.simpleName}")
    }

    override fun onLost(postcard: Postcard?) {
        LogUtil.e("JumpUtil", "onLost 找不到页面：${postcard?.path}")
    }

    override fun onArrival(postcard: Postcard?) {
        LogUtil.d("JumpUtil", "onArrival ${postcard?.path}")
    }

    override fun onInterrupt(postcard: Postcard?) {
        LogUtil.i("JumpUtil", "onInterrupt ${postcard?.path}")
    }
}
