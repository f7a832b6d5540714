package com.bralevex.library.safetyguard.api;

import android.content.Context;

/**
 * 安全卫士初始化
 */
public final class SafetyGuardMgr {

    private static Context appContext;

    private static ParametersCallback parametersCallback;

    private SafetyGuardMgr() {
    }

    /**
     * @param context            上下文
     * @param role               角色，见{@link SafetyGuardConfig#ROLE_DRIVER}
     * @param appVersion         App版本
     * @param parametersCallback 参数回调，可为空
     */
    public static void init(Context context, int role, String appVersion, ParametersCallback parametersCallback) {
        appContext = context == null ? null : context.getApplicationContext();
        SafetyGuardConfig.getInstance().setRole(role);
        SafetyGuardConfig.getInstance().setAppVersion(appVersion);
        SafetyGuardMgr.parametersCallback = parametersCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ParametersCallback getParametersCallback() {
        return parametersCallback;
    }
}
