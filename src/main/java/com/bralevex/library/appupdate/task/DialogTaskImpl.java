/*
 * Owns the update dialog and the response it was built for, linking the check task to the download
 * task. showUpdateDialog builds and shows the dialog, whose update-now button starts the download;
 * progress and error callbacks then reuse the same dialog and response. setDownloadTask must be
 * called first, because the button handler and clearCacheFile both use mDownloadTask.
 */
package com.bralevex.library.appupdate.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.dialog.UpdateDialog;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

public class DialogTaskImpl implements IDialogTask {

    IDownloadTask mDownloadTask;

    UpdateDialog dialog;

    BaseCheckResponse mResponse;
    private SkioActivity mActivity;

    /**
     * Treats a null or finishing activity as detached; isDestroyed is consulted only on API 17 and
     * above, where it exists.
     */
    private boolean isActivityAttached(Activity activity) {
        boolean attached = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //api >= 17
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                attached = false;
            }
        } else {
            if (activity == null || activity.isFinishing()) {
                attached = false;
            }
        }
        return attached;
    }

    @Override
    public void clearCacheFile(SkioActivity mActivity) {
        mDownloadTask.clearCache(mActivity);
    }

    @Override
    public void dismiss() {
        if (null != mActivity && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void downloadError(SkioActivity mActivity) {
        // Re-shows the dialog for the last stored response so the user can retry, then shows a
        // download-failed toast; with no stored response it does nothing.
        if (null == mResponse) {
            return;
        }
        showUpdateDialog(mResponse, mActivity);
        ToastUtil.show(mActivity, "下载失败");
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setDownloadTask(IDownloadTask mDownloadTask) {
        this.mDownloadTask = mDownloadTask;
    }

    @Override
    public void showProgress(int progress) {
        // Switches the dialog to its progress view before setting the percentage; calls made
        // before any dialog exists are ignored.
        if (dialog != null) {
            dialog.showProgress();
            dialog.setProgress(progress);
        }
    }

    @Override
    public void showUpdateDialog(BaseCheckResponse response, SkioActivity mActivity) {
        this.mActivity = mActivity;
        // A dialog already on screen is reused and only refreshed for the force flag; in that case
        // mResponse keeps the earlier response.
        if (dialog != null && dialog.isShowing()) {
            dialog.showUpdateView(response.isForceUpdate());
            return;
        }
        mResponse = response;

        boolean isActivityAttached = isActivityAttached(mActivity);

        // For a detached activity no dialog is built, but mResponse has already been replaced.
        if (isActivityAttached) {
            dialog = new UpdateDialog.Builder(mActivity)
                    .setMessage(response.getDesc())
                    .setForceUpdate(response.isForceUpdate())
                    .setUpdateNowListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the download for the response captured when the dialog was
                            // built, and resets the shared progress to 0.
                            mDownloadTask.doDownload(response, mActivity);
                            AppUpdate.instance().setProgress(0);
                        }
                    })
                    .build();
            dialog.show();
        }
    }
}
