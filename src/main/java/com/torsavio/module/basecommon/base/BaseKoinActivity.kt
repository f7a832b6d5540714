/*
 * Gives full-screen activities an LxApi that Koin injects lazily on first access.
 */
package com.torsavio.module.basecommon.base

import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.baselibrary.base.BaseFullScreenActivity
import org.koin.android.ext.android.inject

abstract class BaseKoinActivity:BaseFullScreenActivity() {
    val lxApi:LxApi by inject()
}
