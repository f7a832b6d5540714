// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only what the app calls. No map is drawn.
package com.baidu.mapapi;

/** Stand-in: coordinate system of the SDK's input and output. */
public enum CoordType {
    BD09LL, GCJ02
}
