// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter.struct;

/** Stand-in: turn-by-turn guide information (never produced here). */
public class BNaviInfo {
    public String roadName;
    public int remainDistance;
    public int remainTime;
}
