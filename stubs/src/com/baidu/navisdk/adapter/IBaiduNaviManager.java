// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

import android.content.Context;

/** Stand-in: SDK initialisation (immediate, always authorised). */
public interface IBaiduNaviManager {

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    boolean isInited();

    void enableOutLog(boolean enable);

    void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener);

    String getCuid();
}
