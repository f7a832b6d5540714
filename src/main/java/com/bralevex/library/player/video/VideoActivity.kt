package com.bralevex.library.player.video

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView

/**
 * 视频预览页面：播放intent中"url"的视频（本地路径或网络地址）
 */
class VideoActivity : Activity() {

    private var videoView: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val video = VideoView(this)
        root.addView(video, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))
        setContentView(root)
        videoView = video

        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        video.setMediaController(MediaController(this))
        video.setVideoURI(Uri.parse(url))
        video.setOnCompletionListener { finish() }
        video.start()
    }

    override fun onDestroy() {
        videoView?.stopPlayback()
        super.onDestroy()
    }
}
