// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

/** Stand-in: settings of the light and the full-screen navigation (only recorded). */
public interface IBNOuterSettingManager {

    interface IBNLightNaviSetting {
        void setLightQuiet(boolean quiet);

        void setRouteMargin(int left, int top, int right, int bottom);
    }

    interface IBNProfessionalNaviSetting {
        void enableMoreSettings(boolean enable);

        void setSettingButtonVisible(boolean visible);
    }

    interface IBNCommonSetting {
        void setMultiRouteEnable(boolean enable);

        void setDIYImageStatus(boolean enable, int type);

        void setDIYImageToMap(android.graphics.Bitmap bitmap, int type);
    }
}
