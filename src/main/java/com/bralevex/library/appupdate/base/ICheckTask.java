package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.UpdateApi;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * 检查更新任务
 */
public interface ICheckTask {

    /**
     * @param onlyCheck          "0" 用户手动检查（已是最新版本时提示）
     * @param needHookDialogShow true 只在强制更新时弹窗
     */
    void checkUpdate(UpdateApi api, String onlyCheck, SkioActivity mActivity, boolean needHookDialogShow, boolean isShooLoading);

    void setDialog(IDialogTask mDialogTask);
}
