/*
 * Holds navigation preferences; the defaults are the built-in navigator and no auto-open.
 */
package com.torsavio.module.basecommon.config

class NavSettingConfig {
    var navType: NavType = NavType.INSIDE
    var isAutoOpenNavigation: Boolean = false
}
