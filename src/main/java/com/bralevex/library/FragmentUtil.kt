package com.bralevex.library

import androidx.fragment.app.Fragment

object FragmentUtil {

    /**
     * 页面是否仍然可用（已添加且未销毁）
     */
    @JvmStatic
    fun isAlive(fragment: Fragment?): Boolean {
        if (fragment == null || !fragment.isAdded || fragment.isDetached || fragment.isRemoving) {
            return false
        }
        val activity = fragment.activity
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
