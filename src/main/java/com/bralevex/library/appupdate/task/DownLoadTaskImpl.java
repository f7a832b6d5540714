/*
 * Downloads the update APK on a background thread into a per-app downloads folder and hands the
 * finished file to the installer task. The body streams into a version-named .temp file, renames
 * it to .apk on success, and then calls installApk and AppUpdate.dismiss. Any connection or write
 * failure instead reports downloadError and opens the URL in a browser. Progress reaches AppUpdate
 * as whole percentages, sent only when the value changes. setInstallerTask must be called before
 * doDownload.
 */
package com.bralevex.library.appupdate.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.FileHelper;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.base.IInstallerTask;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.constants.GlobalConstant;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import okhttp3.HttpUrl;

public class DownLoadTaskImpl implements IDownloadTask {

    private static final boolean supportRange = false;

    private File mLocalPathDir;

    private File localFile;

    private File localTempFile;

    private IInstallerTask mInstallTask;

    /**
     * Creates an appupdate folder under the app's external Downloads directory;
     * GlobalConstant.appContext must be set before construction.
     */
    public DownLoadTaskImpl() {
        File appDir = GlobalConstant.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        mLocalPathDir = new File(appDir, "appupdate");
        if (!mLocalPathDir.exists()) {
            mLocalPathDir.mkdirs();
        }
    }

    @Override
    public void clearCache(SkioActivity mActivity) {
        // Empties the appupdate folder through FileHelper.clearDir; the check task calls this when
        // no upgrade is pending.
        FileHelper.clearDir(mLocalPathDir);
    }

    @Override
    public void doDownload(BaseCheckResponse response, SkioActivity mActivity) {
        // The work runs on a new thread, so installApk, the browser launch and the progress
        // updates are all called off the main thread; any exception escaping downloadImpl is only
        // logged.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    downloadImpl(response, mActivity);
                } catch (Exception e) {
                    LogUtil.i("DownLoadTask", "下载线程异常：" + e);
                }
            }
        };
        thread.start();
    }

    @Override
    public void setInstallerTask(IInstallerTask mInstallerTask) {
        this.mInstallTask = mInstallerTask;
    }

    /**
     * Always accepts the file, so a fully read stream counts as a good download.
     */
    private boolean checkDownloadFileMd5(File file, BaseCheckResponse response) {
        return true;
    }

    /**
     * Always reports that no usable file exists.
     */
    private boolean checkExistedFile(File file, BaseCheckResponse response) {
        return false;
    }

    /**
     * OkHttp's HttpUrl.parse returns null for anything that is not a well-formed http or https
     * URL, so only those URLs pass.
     */
    private boolean checkUrl(BaseCheckResponse response) {
        if (response == null) {
            return false;
        }
        LogUtil.i("DownLoadTask", "check url:", response.getDownloadUrl());
        HttpUrl url = HttpUrl.parse(response.getDownloadUrl());
        return url != null;
    }

    private void downloadImpl(BaseCheckResponse response, SkioActivity mActivity) {

        if (response == null) {
            LogUtil.i("DownLoadTask", "下载异常，response 空");
            return;
        }
        LogUtil.i("DownLoadTask", "开始下载");
        boolean isDownloadSuccess = false;
        //准备下载
        InputStream inputStream = null;
        RandomAccessFile saveFile = null;
        HttpURLConnection connection = null;
        String targetVersion = response.getNewVersion();
        long downloadProgress = 0;
        long totalLength = 0;

        // Both names come from the target version; a version of 2.3.1, for example, gives
        // 2.3.1.apk and 2.3.1.temp.
        localFile = new File(mLocalPathDir, targetVersion + ".apk");
        localTempFile = new File(mLocalPathDir, targetVersion + ".temp");

        if (localFile == null || localTempFile == null) {
            LogUtil.i("DownLoadTask", "下载路径异常");
            return;
        }

        if (!localFile.getParentFile().exists()) {
            localFile.mkdirs();
        }
        // checkExistedFile is always false, so the else branch always runs: both old files are
        // deleted and the offset stays 0.
        if (checkExistedFile(localFile, response)) {
            //本地已经下载好了，直接安装
            LogUtil.i("DownLoadTask", "文件已经下载，直接安装,file={}", localFile.getAbsolutePath());
            mInstallTask.installApk(localFile, response, mActivity);
            return;
        } else {
            //本地无下载好的文件，开始下载
            if (localFile.exists()) FileHelper.deleteFile(localFile);
            FileHelper.deleteFile(localTempFile);
            LogUtil.i("DownLoadTask", "下载起始位置：", downloadProgress);
        }
        //下载
        if (!checkUrl(response)) {
            LogUtil.i("DownLoadTask", "下载的url不合法：", response.getDownloadUrl());
            return;
        }

        //第一次下载
        try {
            URL url = new URL(response.getDownloadUrl());
            // getConnection ignores the offset argument and sends no Range header, so both this
            // request and the retry below are plain GETs for the whole file.
            connection = networkConnections(url, downloadProgress);
            LogUtil.i("DownLoadTask", "构建下载链接:" + connection + ",progress:" + downloadProgress);
            // Any 2xx status reads the body; otherwise one more request is tried, and the browser
            // is opened only if that also fails. A null connection from getConnection throws here
            // and lands in the outer catch.
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                inputStream = connection.getInputStream();
                LogUtil.i("DownLoadTask", "构建下载链接成功:" + connection + ",progress:" + downloadProgress);
            } else {
                //将本地清空，重新下载
                downloadProgress = 0;
                FileHelper.deleteFile(localFile);
                connection = networkConnections(url);
                if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                    inputStream = connection.getInputStream();
                    LogUtil.i("DownLoadTask", "构建增量下载失败，重新构建全量下载链接 成功");
                } else {
                    //都失败了才进入浏览器下载
                    showDownloadWeb(response, mActivity);
                    LogUtil.i("DownLoadTask", "构建增量下载失败，重新构建全量下载链接 失败");
                    return;
                }
            }

            // getContentLength gives -1 when the server sends no length; showProgress only skips a
            // total of 0.
            totalLength = connection.getContentLength();
            LogUtil.i("DownLoadTask", "写入文件：file=", localTempFile.getAbsolutePath());
            byte[] buffers = new byte[1024];
            int len;
            //网络连接正常，开始读写
            try {
                saveFile = new RandomAccessFile(localTempFile, "rw");
                // Each chunk is written at the running offset, so with the offset starting at 0
                // the bytes land in sequence; after reads of 1024, 1024 and 300 bytes the next
                // write goes at 2348.
                while ((len = inputStream.read(buffers)) != -1) {
                    saveFile.seek(downloadProgress);
                    saveFile.write(buffers, 0, len);
                    downloadProgress += len;
                    showProgress(downloadProgress, totalLength);
                }
                isDownloadSuccess = true;
            } catch (Exception e) {
                // A read or write failure is not rethrown: isDownloadSuccess stays false, and the
                // tail below reports the error and opens the browser.
                LogUtil.e("DownLoadTask", "边读文件边写文件出错了 >= ", e.getMessage());
                isDownloadSuccess = false;
            } finally {
                LogUtil.i("DownLoadTask", "close inputstream and outputstream");
                FileHelper.close(inputStream);
                FileHelper.close(saveFile);
            }
        } catch (Exception e) {
            // Failures while connecting, or before the write loop starts, open the browser first
            // and then report downloadError, the reverse order of the tail below.
            LogUtil.e("DownLoadTask", "构建链接 网络出错了=", e.getMessage());
            showDownloadWeb(response, mActivity);
            AppUpdate.instance().downloadError(mActivity);
            return;
        }

        //下载完整
        if (isDownloadSuccess && checkDownloadFileMd5(localTempFile, response)) {
            if (localFile.exists()) {
                FileHelper.deleteFile(localFile);
            }
            if (localTempFile.renameTo(localFile)) {
                mInstallTask.installApk(localFile, response, mActivity);
                AppUpdate.instance().dismiss();
                LogUtil.i("DownLoadTask", "调用安装");
                return;
            }
        }
        //下载异常
        LogUtil.i("DownLoadTask", "下载出错");
        AppUpdate.instance().downloadError(mActivity);
        showDownloadWeb(response, mActivity);
    }

    /**
     * Last percentage sent to AppUpdate; it is not reset, so it carries over between downloads on
     * the same instance.
     */
    int oldProgress = 0;

    private void showProgress(long downloadProgress, long totalLength) {
        if (totalLength == 0) {
            return;
        }
        // Integer percent, truncated: 512000 of 2048000 bytes gives 25, and 2047999 of 2048000
        // still gives 99 until the last byte arrives.
        int curProgress = (int) (downloadProgress * 100 / totalLength);
        if (oldProgress != curProgress) {
            LogUtil.i("DownLoadTask", "下载进度:" + curProgress);
            oldProgress = curProgress;
            //下载进度更新
            AppUpdate.instance().setProgress(curProgress);
        }
    }

    //构建网络链接
    private HttpURLConnection networkConnections(URL url) {
        return getConnection(url, -1);
    }

    //构建网络链接
    private HttpURLConnection networkConnections(URL url, long downloadProgress) {
        return getConnection(url, downloadProgress);
    }

    /**
     * Sets only the GET method and a 5-second connect timeout; any exception is swallowed, and the
     * method returns whatever connection exists at that point, possibly null.
     */
    private HttpURLConnection getConnection(URL url, long downloadProgress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
        } catch (Exception e) {
        }
        return connection;
    }

    //获取已下载了字节位置
    private long getDownloadedProgress(File tempFile) {
        // Counts the bytes in tempFile by reading it to the end; a missing or unreadable file
        // yields 0.
        long downloadedProgress = 0;

        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(tempFile);
            byte[] buffers = new byte[1024];
            int len;
            while ((len = inputStream.read(buffers)) != -1) {
                downloadedProgress += len;
            }
        } catch (Exception e) {
            downloadedProgress = 0;
        } finally {
            FileHelper.close(inputStream);
        }


        return downloadedProgress;
    }

    private void showDownloadWeb(final BaseCheckResponse response, final SkioActivity mActivity) {
        try {
            // Waits one second, then returns without action when AppHelper reports no network.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //打开网页
        if(AppHelper.isNetworkAvailable(mActivity)){
            Log.e("UpdateNet","网络正常");
        }else{
            Log.e("UpdateNet","网络失败");
            return;
        }
        String url = response.getDownloadUrl();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets the stock browser component first; if that activity cannot be started, any
            // ACTION_VIEW handler is tried, and a second failure is only logged. Both intents
            // carry NEW_TASK.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            LogUtil.w("DownLoadTask", "startActivity fail : com.android.browser.BrowserActivity", ex);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e("DownLoadTask", "startActivity fail : " + url, e);
            }
        }
    }

}
