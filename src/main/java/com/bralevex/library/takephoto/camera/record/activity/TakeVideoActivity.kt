/*
 * Gets a video either by recording it in RecordVideoCameraActivity or by picking it from the
 * gallery, then shrinks it and hands the final path to TakeVideoHelp. onCreate asks for
 * permissions and then calls takeVideo, which starts the chosen source activity. onActivityResult
 * receives the result and passes a file path to videoTranscoder. videoTranscoder and
 * onCompressSuccess call each other in a loop, sharing mCompressTag and mBitrateLevel, until the
 * file is small enough or the levels run out. A loading dialog stays visible during this work, and
 * hideProgressBar both dismisses it and ends the activity.
 */
package com.bralevex.library.takephoto.camera.record.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.fileprovider.FileUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.takephoto.camera.record.utils.Config
import com.bralevex.library.takephoto.camera.record.utils.RomUtils
import com.bralevex.library.takephoto.camera.record.utils.TakeVideoHelp
import com.bralevex.library.takephoto.camera.record.utils.VideoTranscoderUtils
import com.bralevex.library.takephoto.camera.utils.CameraUtil
import com.bralevex.library.takephoto.camera.video.activity.RecordVideoCameraActivity
import com.bralevex.library.takephoto.camera.video.compressor.VideoCompress
import com.bralevex.library.takephoto.view.TpLoadingDialog
import android.os.Bundle
import java.io.File

class TakeVideoActivity : AppCompatActivity(), VideoCompress.CompressListener {

    /**
     * Holds the compression that is currently running, so that onDestroy can cancel it.
     */
    private var videoCompressTask: VideoCompress.VideoCompressTask? = null

    /**
     * Stays false until the first compression starts, which forces at least one compression pass
     * even when the file is already under the size limit.
     */
    private var mCompressTag = false
    /**
     * Quality level for the next pass; it drops by one after each successful pass and also appears
     * in the output file name.
     */
    private var mBitrateLevel = 3
    private var progressDialog: Dialog? = null

    /**
     * The activity finishes inside the null check, so it closes only when a dialog was created
     * first.
     */
    private fun hideProgressBar() {
        progressDialog?.apply {
            if (this.isShowing) {
                this.dismiss()
            }
            progressDialog = null
            this@TakeVideoActivity.finish()
        }
    }

    private fun recycleTask() {
        videoCompressTask?.apply {
            cancel(true)
            videoCompressTask = null
        }
    }

    /**
     * Reuses one dialog instance; any exception from creating or showing it is logged rather than
     * rethrown.
     */
    fun showProgressBar() {
        try {
            if(progressDialog == null) {
                progressDialog = TpLoadingDialog.makeLoadingDialog(this)
            }
            progressDialog?.apply {
                this.show()
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun takeVideo() {
        // Type 0 records and type 1 picks; any other value starts nothing. The request codes 0 and
        // 1 must match the branches in onActivityResult.
        when (intent.getIntExtra(KEY_TYPE, 0)) {
            0 -> {
                val recordIntent = Intent(this, RecordVideoCameraActivity::class.java)
                this.startActivityForResult(recordIntent, 0)
            }
            1 -> {
                if (RomUtils.isMiui()) {
                    val intentGallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*")
                    this.startActivityForResult(Intent.createChooser(intentGallery, "选择要上传的视频"), 1)
                } else if (RomUtils.isEmui()) {
                    val intentGallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*")
                    this.startActivityForResult(Intent.createChooser(intentGallery, "选择要上传的视频"), 1)
                } else {
                    val localIntent = Intent()
                    localIntent.action = Intent.ACTION_PICK
                    localIntent.data = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    this.startActivityForResult(localIntent, 1)
                }
            }
        }
    }

    fun videoTranscoder(path: String?) {
        if (path.isNullOrEmpty()) {
            hideProgressBar()
            return
        }
        // The %d is filled with mBitrateLevel at each pass, for example
        // "<dir><millis>-transcoded-level-3.mp4"; time is read again on every call.
        val outPath = Config.getVideoStorageDir(this) + time + "-transcoded-level-%d.mp4"
        if (!TextUtils.isEmpty(path) && File(path).exists()) {
            if (CameraUtil.getLocalVideoDuration(path) > VIDEO_DURATION_LIMIT) {
                ToastNotifier.show("视频时间过长，请重新选择！")
                hideProgressBar()
                return
            }
            val file = File(path)
            // Example: a 4 MB file is first compressed at level 3 because mCompressTag is false.
            // If the result is still over 10 MB, it is compressed at level 2, and so on. After the
            // pass at level 0, the level becomes -1, so there are at most four passes before the
            // too-large toast.
            if (file.length() > VIDEO_SIZE_LIMIT || !mCompressTag) {
                if (mBitrateLevel < 0) {
                    ToastNotifier.show("文件太大")
                    hideProgressBar()
                    return
                }
                LogUtil.e("-------->", "二次压缩: 大小 ${file.length()} 压缩质量$mBitrateLevel path = $path")
                videoCompressTask = VideoCompress.compressVideoLow(path, String.format(outPath, mBitrateLevel), this)
                mCompressTag = true
            } else {
                LogUtil.e("-------->", "压缩结果: 大小 ${file.length()} 压缩质量$mBitrateLevel path = $path")
                var newPath = path!!
                var rename = false
                try {
                    // Encode the video rotation into the file name
                    val mRotation = CameraUtil.getVideoRotate(path)
                    // For "/a/b.mp4" with rotation 90 this gives "/a/b_rstart_90_rend_.mp4"; a
                    // path with no dot throws here, the catch keeps the original path.
                    val fileName = path.substring(0, path.lastIndexOf(".")) + "_rstart_" + mRotation + "_rend_" + path.substring(path.lastIndexOf("."))
                    rename = file.renameTo(File(fileName))
                    if (rename) {
                        newPath = fileName
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
                LogUtil.e("-------->", "rename = $rename, newPath = $path")
                // Runs on the final file only, after any rename, and then closes the activity.
                TakeVideoHelp.getInstance().updateResult(newPath)
                hideProgressBar()
            }
        } else {
            ToastNotifier.show("未拍摄成功,请重新拍摄")
            hideProgressBar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result ends the activity without showing a toast.
        if (resultCode != Activity.RESULT_OK) {
            this.finish()
            return
        }
        when (requestCode) {
            0 -> {
                showProgressBar()
                // The recorder returns the file path as a string extra under VIDEO_PATH_KEY.
                if (data == null || TextUtils.isEmpty(data.getStringExtra(VIDEO_PATH_KEY))) {
                    hideProgressBar()
                    return
                } else {
                    val mVideoPath = data.getStringExtra(VIDEO_PATH_KEY)
                    if (mVideoPath != null) {
                        videoTranscoder(mVideoPath)
                    }
                }
            }
            1 -> {
                showProgressBar()
                val selectedVideo: Uri? = data?.data
                if (selectedVideo == null) {
                    hideProgressBar()
                } else {
                    // An unresolved URI becomes an empty string, which is handled by the
                    // empty-path branch below.
                    val filePath = FileUtil.getVideoFilePathWithUri(this, selectedVideo) ?: ""
                    if (!filePath.endsWith("png") && !filePath.endsWith("jpg")) {
                        if (!TextUtils.isEmpty(filePath)) {
                            try {
                                // The random part is 1000 to 9999 after toInt, so two copies made
                                // in the same millisecond are unlikely to share a name.
                                val videoCopyPath = Config.getVideoStorageDir(this) + time
                                    .toString() + "_" + (Math.random() * 9000 + 1000).toInt().toString() + "_photoCopy.mp4"
                                // The picked file is copied into app storage first, so compression
                                // and the rename work on the copy, not the gallery original.
                                VideoTranscoderUtils.copyFile(filePath, videoCopyPath) {
                                    videoTranscoder(videoCopyPath)
                                }
                            } catch (e: Exception) {
                                // A path that does not end in mp4 gets the generic choose-a-video
                                // toast; an mp4 path shows the exception message instead.
                                if (!filePath.endsWith("mp4")) {
                                    ToastNotifier.show("请选择视频文件")
                                } else {
                                    ToastNotifier.show(e.message)
                                }
                                hideProgressBar()
                            }
                        } else {
                            hideProgressBar()
                        }
                    } else {
                        ToastNotifier.show("请选择视频文件")
                        hideProgressBar()
                    }
                }
            }
            else -> this.finish()
        }
    }

    override fun onCompressStart() {}
    /**
     * A failed pass ends the flow without passing any result to TakeVideoHelp.
     */
    override fun onCompressFail() {
        hideProgressBar()
    }

    override fun onCompressProgress(percent: Float) {}
    override fun onCompressSuccess(srcPath: String, destPath: String) {
        // The level is lowered before the check runs again, so a further pass uses the next lower
        // quality.
        mBitrateLevel--
        LogUtil.e("-------->", "压缩前: $srcPath 压缩后: $destPath")
        videoTranscoder(destPath)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TakeVideoHelp is set up before any result can reach updateResult.
        TakeVideoHelp.getInstance().init(this)
        val requestPermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Storage permissions are requested together with camera and audio, even for the gallery
        // path.
        PermissionManager.getInstance().requestPermission(this, requestPermissions, true) {
            onGranted {
                this@TakeVideoActivity.takeVideo()
            }
            onDenied {
                this@TakeVideoActivity.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pass that is still running, so its callbacks do not reach a destroyed
        // activity.
        recycleTask()
    }

    companion object {
        const val VIDEO_PATH_KEY: String = "video_path_key"
        private const val VIDEO_DURATION_LIMIT: Int = 30

        /**
         * That is 10,485,760 bytes; it is compared with File.length().
         */
        private const val VIDEO_SIZE_LIMIT = 10 * 1024 * 1024

        /**
         * A getter, so each read returns the current millisecond instead of a fixed value.
         */
        private val time get() = System.currentTimeMillis()

        private const val KEY_TYPE = "type"

        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, TakeVideoActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
}
