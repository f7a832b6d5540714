package com.bralevex.library.location.common.data;

/**
 * 定位结果所用的地图坐标来源
 */
public enum MapType {
    AMAP(1),
    BAIDU(2);

    private final int type;

    MapType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
