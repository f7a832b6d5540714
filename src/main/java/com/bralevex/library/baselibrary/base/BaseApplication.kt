/*
 * Stores the application context in a static field during onCreate and copies it into
 * GlobalConstant, so code with no Context of its own can reach it.
 */
package com.bralevex.library.baselibrary.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.bralevex.library.baselibrary.constants.GlobalConstant

open class BaseApplication :Application(){

    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("appContext")
        lateinit var appContext: Context

        /**
         * Reading this before onCreate has run throws, because the field is lateinit.
         */
        fun getAppContext(): Context = appContext
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        GlobalConstant.appContext = appContext
    }
}
