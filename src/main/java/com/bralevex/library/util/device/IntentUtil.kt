/*
 * Finds a package name by scanning the installed-package list; null entries never match, and the
 * first match returns true.
 */
package com.bralevex.library.util.device

import android.content.Context

object IntentUtil {

    fun hasPackageInstalled(ctx: Context, pkgName: String): Boolean {
        val infos = ctx.packageManager.getInstalledPackages(0)
        for (info in infos) {
            if (info?.packageName == pkgName) {
                return true
            }
        }
        return false
    }

}
