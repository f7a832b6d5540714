// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in: the description of a {@link Polyline}. */
public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private List<Integer> colors;
    private int width = 5;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
        }
        Polyline polyline = new Polyline();
        polyline.setPoints(points);
        polyline.setColorsValues(colors);
        polyline.setWidth(width);
        return polyline;
    }
}
