package com.bralevex.library.appupdate.http.response.base;

/**
 * 检查更新结果：弹窗和下载只依赖这里的信息
 */
public abstract class BaseCheckResponse {

    /**
     * 更新说明
     */
    public abstract String getDesc();

    /**
     * 安装包下载地址
     */
    public abstract String getDownloadUrl();

    /**
     * 新版本号
     */
    public abstract String getNewVersion();

    public abstract String getTitle();

    /**
     * 是否强制更新
     */
    public abstract boolean isForceUpdate();

    public abstract String getDateTime();

    public abstract String getMD5();

    /**
     * 网页下载地址
     */
    public abstract String getWebPage();
}
