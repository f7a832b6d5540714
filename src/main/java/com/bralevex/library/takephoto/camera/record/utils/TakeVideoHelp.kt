package com.bralevex.library.takephoto.camera.record.utils

import android.app.Activity
import com.bralevex.library.takephoto.camera.record.activity.TakeVideoActivity

/**
 * 拍摄视频/从相册选择视频的入口，结果（处理后的本地视频路径）通过[TakeVideoBuilder.onTakeVideo]返回
 */
class TakeVideoHelp private constructor() {

    companion object {
        private val sInstance: TakeVideoHelp by lazy { TakeVideoHelp() }

        @JvmStatic
        fun getInstance(): TakeVideoHelp = sInstance
    }

    private var builder: TakeVideoBuilder? = null

    private var activity: Activity? = null

    /**
     * 拍摄页面创建时绑定
     */
    fun init(activity: Activity) {
        this.activity = activity
    }

    /**
     * 后置摄像头录制视频
     */
    fun takeVideoFromBackCamera(activity: Activity, block: TakeVideoBuilder.() -> Unit) {
        builder = TakeVideoBuilder().apply(block)
        TakeVideoActivity.start(activity, 0)
    }

    /**
     * 从相册选择视频
     */
    fun takeVideoFromPhoto(activity: Activity, block: TakeVideoBuilder.() -> Unit) {
        builder = TakeVideoBuilder().apply(block)
        TakeVideoActivity.start(activity, 1)
    }

    /**
     * 视频处理完成，返回本地路径
     */
    fun updateResult(videoPath: String) {
        val callback = builder?.takeVideoCallback
        builder = null
        activity = null
        callback?.invoke(videoPath)
    }
}

/**
 * 拍摄视频的回调设置
 */
class TakeVideoBuilder {

    internal var takeVideoCallback: ((String) -> Unit)? = null

    /**
     * 视频拍摄/选择成功，返回本地视频路径
     */
    fun onTakeVideo(callback: (String) -> Unit) {
        takeVideoCallback = callback
    }
}
