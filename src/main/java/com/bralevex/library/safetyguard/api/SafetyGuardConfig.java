package com.bralevex.library.safetyguard.api;

/**
 * 安全卫士的配置
 */
public final class SafetyGuardConfig {

    /**
     * 乘客端
     */
    public static final int ROLE_PASSENGER = 0;

    /**
     * 司机端
     */
    public static final int ROLE_DRIVER = 1;

    private static final SafetyGuardConfig INSTANCE = new SafetyGuardConfig();

    private int role = ROLE_DRIVER;

    private String appVersion;

    private SafetyGuardConfig() {
    }

    public static SafetyGuardConfig getInstance() {
        return INSTANCE;
    }

    public int getRole() {
        return role;
    }

    void setRole(int role) {
        this.role = role;
    }

    public String getAppVersion() {
        return appVersion;
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
