/*
 * Holds parsed configuration as nullable nested string-keyed maps, including per-key version
 * windows, and toString prints all three fields.
 */
package com.torsavio.module.basecommon.response

/**
 * TTS播报服务配置
 */
class TTSConfigBean {
    var Hardware: Map<String, Map<String, Any>>? = null
    var BrandCityList: Map<String, Map<String, List<String>>>? = null
    var OSVersion: Map<String, VersionConfig>? = null

    override fun toString(): String {
        return "TTSConfigBean(Hardware=$Hardware, OSVersion=$OSVersion, BrandCityList=$BrandCityList)"
    }

    /**
     * A window of Start and End strings plus excluded values; nothing here compares versions.
     */
    class VersionConfig {
        var Start: String? = null
        var End: String? = null
        var Exclude: List<String>? = null

        override fun toString(): String {
            return "VersionConfig(Start=$Start, End=$End, Exclude=$Exclude)"
        }
    }
}
