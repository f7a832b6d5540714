/*
 * Response callback that, when the server reports other navigation switched off, stores a
 * navigation config under the nav_setting_config key.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.response.driver.NaviSettingResponse
import com.bralevex.library.util.storage.SPUtil

object NavSettingHandler : (NaviSettingResponse?) -> Unit {
    override fun invoke(it: NaviSettingResponse?) {
        // A null response or a null flag leaves storage untouched; only an explicit false changes
        // anything.
        it?.otherNevigationSwitchEnable?.let { enable ->
            if (!enable) {
                val navConfig: NavSettingConfig? =
                    SPUtil.getObject("nav_setting_config", NavSettingConfig::class.java)
                // When no config was stored, a default NavSettingConfig is saved without setting
                // navType, so INSIDE is applied only to an existing config.
                navConfig?.navType = NavType.INSIDE
                SPUtil.saveObject("nav_setting_config",
                    navConfig ?: NavSettingConfig()
                )
            }
        }
    }
}
