/*
 * Runs the upgrade check through LxHttpUtil and routes the outcome: a pending upgrade goes to the
 * dialog task, no upgrade clears cached downloads, and failures clear the stored info. Every
 * branch first records the response, or null, in AppUpdate. setDialog must be called before
 * checkUpdate, because the success branch calls mDialogTask directly.
 */
package com.bralevex.library.appupdate.task;

import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.base.ICheckTask;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.http.UpdateApi;
import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public class CheckTaskImpl implements ICheckTask {

    IDialogTask mDialogTask;

    /**
     * An upgrade is pending only when the upgrade field is exactly "1"; a null body counts as no
     * upgrade.
     */
    private boolean needUpdate(UpgradeResponse response) {
        if (response == null) {
            return false;
        } else {
            return "1".equals(response.getUpgrade());
        }
    }

    @Override
    public void checkUpdate(UpdateApi api, String onlyCheck, SkioActivity mActivity, boolean needHookDialogShow, boolean isShooLoading) {
        LxHttpUtil.exec(api.checkUpdate(onlyCheck), mActivity, isShooLoading,
                new Function1<UpgradeResponse, Unit>() {
                    @Override
                    public Unit invoke(UpgradeResponse response) {
                        // Stored before any branching, so AppUpdate holds the latest result even
                        // when no dialog is shown.
                        AppUpdate.instance().setAppUpdateInfo(response);
                        if (needUpdate(response)) {
                            // With needHookDialogShow set, only forced updates open the dialog
                            // here; optional ones are recorded but not shown.
                            if (needHookDialogShow) {
                                if(response.isForceUpdate()){
                                    mDialogTask.showUpdateDialog(response, mActivity);
                                }
                            } else {
                                mDialogTask.showUpdateDialog(response, mActivity);
                            }
                        } else { //不需要升级
                            // Only an onlyCheck value of "0" shows the toast saying the app is
                            // already the latest version; other values stay silent.
                            if ("0".equals(onlyCheck)) {
                                ToastUtil.show(mActivity, "目前APP是最新版本");
                            }
                            mDialogTask.clearCacheFile(mActivity);
                        }
                        return null;
                    }
                },
                new Function1<VenusHttpError, Unit>() {
                    @Override
                    public Unit invoke(VenusHttpError error) {
                        // Both failure handlers behave alike: they drop the previous result and,
                        // when onlyCheck is "0", ask the user to try again later.
                        AppUpdate.instance().setAppUpdateInfo(null);
                        if ("0".equals(onlyCheck)) {
                            ToastUtil.show(mActivity, "请稍后再试");
                        }
                        return null;
                    }
                }, new Function1<VenusApiException, Unit>() {
                    @Override
                    public Unit invoke(VenusApiException error) {
                        AppUpdate.instance().setAppUpdateInfo(null);
                        if ("0".equals(onlyCheck)) {
                            ToastUtil.show(mActivity, "请稍后再试");
                        }
                        return null;
                    }
                });

    }

    @Override
    public void setDialog(IDialogTask mDialogTask) {
        this.mDialogTask = mDialogTask;
    }
}
