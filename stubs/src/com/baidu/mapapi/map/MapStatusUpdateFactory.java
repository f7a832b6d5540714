// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in: builds {@link MapStatusUpdate}s; bounds are fitted by centring on them with a zoom from their span. */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus target) {
        return new MapStatusUpdate(status -> new MapStatus.Builder(target).winRound(status.winRound).build());
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, int width, int height) {
        return fit(bounds);
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                  int paddingRight, int paddingBottom) {
        return fit(bounds);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(status -> new MapStatus.Builder(status).zoom(status.zoom + 1).build());
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(status -> new MapStatus.Builder(status).zoom(status.zoom - 1).build());
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(status -> new MapStatus.Builder(status).zoom(zoom).build());
    }

    private static MapStatusUpdate fit(final LatLngBounds bounds) {
        return new MapStatusUpdate(status -> {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            // about one zoom level per halving of the span, 360 degrees at zoom 1
            float zoom = span <= 0 ? status.zoom : (float) (Math.log(360.0 / span) / Math.log(2));
            return new MapStatus.Builder(status).target(bounds.getCenter()).zoom(zoom).build();
        });
    }
}
