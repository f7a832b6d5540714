// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi.map;

/** Stand-in: the map's window rectangle in pixels. */
public class WinRound {
    public int left;
    public int right;
    public int top;
    public int bottom;
}
