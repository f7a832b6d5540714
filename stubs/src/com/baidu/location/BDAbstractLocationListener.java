// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served: only what the app calls.
package com.baidu.location;

/** Stand-in: receives the locations that {@link LocationClient} reads from Android's LocationManager. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
