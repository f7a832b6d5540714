package com.bralevex.library.appupdate.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.bralevex.library.appupdate.base.IInstallerTask;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.log.LogUtil;

import java.io.File;

public class InstallerTaskImpl implements IInstallerTask {

    @Override
    public void installApk(File apkFile, BaseCheckResponse response, SkioActivity mActivity) {
        LogUtil.i("InstallerTask", "安装：", apkFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0 以上通过 FileProvider 共享安装包
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("InstallerTask", "安装失败：", e.getMessage());
        }
    }
}
