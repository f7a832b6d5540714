// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi.map;

/** Stand-in: the description of an {@link Overlay} to add. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
