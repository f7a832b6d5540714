// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in: a point of interest clicked on the map. */
public class MapPoi {
    private final String name;
    private final LatLng position;
    private final String uid;

    public MapPoi(String name, LatLng position, String uid) {
        this.name = name;
        this.position = position;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getUid() {
        return uid;
    }
}
