/*
 * Gathers the app's shared constants under `Constant`: storage keys, a navigation tag, broadcast
 * action strings, signal type codes and labels, request and result codes, map app package names, a
 * send-order enum and an agreement page path. Each nested interface only groups constants,
 * referenced as `Constant.StorageKeys.KEY_USER`.
 */
package com.torsavio.module.basecommon.constant

object Constant {

    interface StorageKeys {
        companion object {
            const val KEY_WINDOW_Y = "WINDOW_Y"
            const val KEY_WINDOW_X = "WINDOW_X"
            const val KEY_WINDOW_TIP_DATE = "WINDOW_TIP_DATE"

            const val KEY_B_A = "b_a"
            const val KEY_B_B = "b_b"
            const val KEY_P_S = "p_s"
            const val KEY_N_S = "n_s"

            const val KEY_USER = "user"
            const val KEY_ENV = "env"

            const val KEY_COMMON_CONFIG = "common_config"
            const val KEY_NAV_SETTING_CONFIG = "nav_setting_config"

            const val KEY_PROMPT_HEALTH_REPORT = "PROMPT_HEALTH_REPORT"
            const val KEY_PROMPT_HEALTH_COMMITMENT = "PROMPT_HEALTH_COMMITMENT"

            const val KEY_OBJECT_AD = "OBJECT_AD"

            const val KEY_NEW_MESSAGE = "new_message"
            const val KEY_BILL_CONFIG = "bill_config"

           /**
            * Unlike the keys above these are plain `val`, so they are read through a getter rather
            * than inlined and cannot appear where a compile-time constant is required.
            */
           val location = "location"
           val homeAddress = "homeAddress"
        }
    }

    interface NaviTags {
        companion object {
            const val TAG = "NAVI_TAG"
        }
    }

    interface BroadcastActions {
        companion object {
            /**
             * Matches the action string the Android system broadcasts on volume changes; the two
             * below are app-defined actions.
             */
            const val ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"
            const val ACTION_MEDIA_VOLUME_CHANGED_APP = "cn.skio.ldcx.driver.action.media_volume_changed"
            const val ACTION_GPS_SIGNAL_CHANGED = "cn.skio.ldcx.driver.action.gps_signal_changed"
        }
    }

    /*****Signal**/
    interface SignalTypes {
        companion object {
            /**
             * The numbers 1 to 7 overlap `ResultCodes`, so a value is only meaningful within its
             * own group.
             */
            const val TYPE_1 = 1
            const val TYPE_2 = 2
            const val TYPE_3 = 3
            const val TYPE_4 = 4
            const val TYPE_5 = 5
            const val TYPE_6 = 6
            const val TYPE_7 = 7

            const val KEY_VOLUME_LABEL = "volume"
            const val KEY_GPS_LABEL = "gps"
        }
    }

    interface RequestCodes {

        companion object {
            const val CODE_1101 = 1101
            const val CODE_1102 = 1102
            const val CODE_1103 = 1103
            const val CODE_1104 = 1104
        }
    }

    interface ResultCodes {

        companion object {
            const val CODE_0 = 0
            const val CODE_1 = 1
            const val CODE_2 = 2
        }
    }

    interface MapApps {
        companion object {
            const val PACKAGE_AUTONAVI = "com.autonavi.minimap"
            const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
        }
    }

    /**
     * `type` is a `var` on singleton entries, so assigning it changes the value for every user.
     */
    enum class SendOrderType(var type: Int) {
        NORMAL(0), RELAY(1)
    }

    interface AgreementPaths {
        companion object {
            /**
             * Holds only a path with no host.
             */
            const val PERSONAL_INFORMATION_PATH = "/app-agreement/personal_information/index.html"
        }
    }
}
