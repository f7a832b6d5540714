/*
 * Turns a route path into an explicit Intent: getPostcard has LogisticsCenter fill in the route's
 * destination class, and getIntent wraps that class for the given context.
 */
package com.bralevex.library.baselibrary.utils

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.log.LogUtil

object RouterUtil {

    fun getIntent(context: Context, routePath: String): Intent? {
        return getIntent(context, getPostcard(routePath))
    }

    fun getPostcard(routePath: String): Postcard {
        val postcard = ARouter.getInstance().build(routePath)

        try {
            LogisticsCenter.completion(postcard)
        } catch (e: NoRouteFoundException) {
            LogUtil.e(e)
        }

        return postcard
    }

    fun getIntent(context: Context, postcard: Postcard): Intent? {
        postcard.destination?.let {
            // Only the destination class is used, not postcard extras or flags.
            return Intent(context, it)
        }
        return null
    }
}
