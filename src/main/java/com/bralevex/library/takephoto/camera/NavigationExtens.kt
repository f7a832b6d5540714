package com.bralevex.library.takephoto.camera

import android.app.Activity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.fragment.app.FragmentActivity
import com.bralevex.library.log.LogUtil

/**
 * 查找页面中NavHost对应的NavController，找不到时返回null
 */
fun findNavController(activity: Activity, @IdRes viewId: Int): NavController? {
    return try {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(viewId) as? NavHostFragment
        host?.navController ?: Navigation.findNavController(activity, viewId)
    } catch (e: Exception) {
        LogUtil.e(e)
        null
    }
}

/**
 * 导航到下一页，当前页面已不是该动作的起点时（如重复点击）忽略
 */
fun Fragment.navigateSafe(directions: NavDirections) {
    try {
        val navController = NavHostFragment.findNavController(this)
        if (navController.currentDestination?.getAction(directions.actionId) != null) {
            navController.navigate(directions)
        }
    } catch (e: Exception) {
        LogUtil.e(e)
    }
}
