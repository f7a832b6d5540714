package com.bralevex.library.appupdate;

import android.os.Handler;
import android.os.Looper;

import com.bralevex.library.appupdate.base.ICheckTask;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.http.ApiManager;
import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.appupdate.task.CheckTaskImpl;
import com.bralevex.library.appupdate.task.DialogTaskImpl;
import com.bralevex.library.appupdate.task.DownLoadTaskImpl;
import com.bralevex.library.appupdate.task.InstallerTaskImpl;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * APP 升级入口：检查更新 -> 弹窗 -> 下载 -> 安装
 */
public class AppUpdate {

    private static volatile AppUpdate sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ICheckTask mCheckTask;

    private final IDialogTask mDialogTask;

    private UpgradeResponse mAppUpdateInfo;

    public static AppUpdate instance() {
        if (sInstance == null) {
            synchronized (AppUpdate.class) {
                if (sInstance == null) {
                    sInstance = new AppUpdate();
                }
            }
        }
        return sInstance;
    }

    private AppUpdate() {
        IDownloadTask downloadTask = new DownLoadTaskImpl();
        downloadTask.setInstallerTask(new InstallerTaskImpl());
        mDialogTask = new DialogTaskImpl();
        mDialogTask.setDownloadTask(downloadTask);
        mCheckTask = new CheckTaskImpl();
        mCheckTask.setDialog(mDialogTask);
    }

    /**
     * 检查更新，有新版本就弹窗
     *
     * @param isUserCheck 用户手动检查：显示加载框，已是最新版本时提示
     */
    public void checkUpdate(SkioActivity activity, boolean isUserCheck) {
        mCheckTask.checkUpdate(ApiManager.createUpdateApi(), isUserCheck ? "0" : "1", activity, false, isUserCheck);
    }

    /**
     * 检查更新，只在强制更新时弹窗
     */
    public void checkForceUpdate(SkioActivity activity, boolean isUserCheck, boolean isShowLoading) {
        mCheckTask.checkUpdate(ApiManager.createUpdateApi(), isUserCheck ? "0" : "1", activity, true, isShowLoading);
    }

    public UpgradeResponse getAppUpdateInfo() {
        return mAppUpdateInfo;
    }

    public void setAppUpdateInfo(UpgradeResponse appUpdateInfo) {
        this.mAppUpdateInfo = appUpdateInfo;
    }

    /**
     * 下载进度（下载线程回调，切到主线程更新弹窗）
     */
    public void setProgress(int progress) {
        mainHandler.post(() -> mDialogTask.showProgress(progress));
    }

    public void downloadError(SkioActivity activity) {
        mainHandler.post(() -> mDialogTask.downloadError(activity));
    }

    public void dismiss() {
        mainHandler.post(mDialogTask::dismiss);
    }
}
