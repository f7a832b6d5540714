package com.bralevex.library.takephoto.camera.video.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.camera.record.activity.TakeVideoActivity
import com.bralevex.library.takephoto.camera.record.utils.Config
import java.io.File

/**
 * 录制视频：打开系统相机录像（后置摄像头，最长30秒），完成后返回视频路径（[TakeVideoActivity.VIDEO_PATH_KEY]）
 */
class RecordVideoCameraActivity : AppCompatActivity() {

    private var videoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoFile = savedInstanceState?.getString("video_file")?.let { File(it) }
        if (savedInstanceState != null) {
            return
        }
        try {
            val file = File(Config.getVideoStorageDir(this) + System.currentTimeMillis() + "_record.mp4")
            videoFile = file
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            LogUtil.e(e)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        videoFile?.let { outState.putString("video_file", it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = videoFile
        if (resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            setResult(Activity.RESULT_OK, Intent().putExtra(TakeVideoActivity.VIDEO_PATH_KEY, file.absolutePath))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }
}
