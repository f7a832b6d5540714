package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

import java.io.File;

/**
 * 安装包安装任务
 */
public interface IInstallerTask {

    void installApk(File apkFile, BaseCheckResponse response, SkioActivity mActivity);
}
