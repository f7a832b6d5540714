/*
 * Tells whether Build.BRAND matches either of two names ignoring case, returning false when BRAND
 * is null.
 */
package com.bralevex.library.util.device

import android.os.Build

object RomUtil {


    /**
     * 判断手机是否是华为
     */
    fun isHuawei(): Boolean {
        return Build.BRAND != null && (Build.BRAND.equals("huawei", true) || Build.BRAND.equals(
            "honor",
            true
        ))
    }

}
