// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

/** Stand-in: a start, via or end point of a route request. */
public class BNRoutePlanNode {
    private final double longitude;
    private final double latitude;
    private final String name;

    BNRoutePlanNode(double longitude, double latitude, String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private double longitude;
        private double latitude;
        private String name;

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(longitude, latitude, name);
        }
    }
}
