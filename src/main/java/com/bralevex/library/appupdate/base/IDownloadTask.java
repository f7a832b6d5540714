package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * 安装包下载任务
 */
public interface IDownloadTask {

    void clearCache(SkioActivity mActivity);

    void doDownload(BaseCheckResponse response, SkioActivity mActivity);

    void setInstallerTask(IInstallerTask mInstallerTask);
}
