package com.torsavio.module.basecommon.config

/**
 * 坐标系
 */
enum class Coordinate {
    //国测局坐标
    GCJ02,

    //百度坐标
    BD09LL,

    //GPS坐标
    WGS84
}
