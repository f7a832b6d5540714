package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * 更新弹窗任务
 */
public interface IDialogTask {

    void clearCacheFile(SkioActivity mActivity);

    void dismiss();

    void downloadError(SkioActivity mActivity);

    boolean isShowing();

    void setDownloadTask(IDownloadTask mDownloadTask);

    void showProgress(int progress);

    void showUpdateDialog(BaseCheckResponse response, SkioActivity mActivity);
}
