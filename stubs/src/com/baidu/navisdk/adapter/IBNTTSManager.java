// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

/** Stand-in: the app plays the navigation voice itself through this callback. */
public interface IBNTTSManager {

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String speech, String speechId, int type, String extra);

        int getTTSState();

        void stopTTS();
    }

    void initTTS(IBNOuterTTSPlayerCallback callback);
}
