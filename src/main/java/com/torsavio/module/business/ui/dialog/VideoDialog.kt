/*
 * Plays a remote video in a fixed-size, non-cancelable dialog with a pause/resume check box, a
 * music-volume seek bar and a fullscreen button. onCreate starts playback and wires the listeners,
 * and onInfo reads the duration and starts progressRunnable. That runnable advances playProgress
 * once per second on handler until it passes duration, then schedules closeAndRelease. The dialog
 * methods share playProgress, duration, progressRunnable and handler, so each restart of the
 * counter first removes pending posts to keep a single one-second chain. Closing stores todayTime
 * under "LoginTime" in the "LastLoginTime" preferences before the dialog is dismissed.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.VideoFullScreenActivity
import com.torsavio.module.business.utils.VolumeChangeHelper
import com.bralevex.library.LocationRepository
import com.bralevex.library.takephoto.camera.video.camera.util.ScreenUtils
import com.bralevex.library.util.app.ActivityLifecycleManager

/**
 * 视频弹框
 *
 */
class VideoDialog(ctx: Context, val todayTime: String) :
    Dialog(ctx), MediaPlayer.OnInfoListener, CompoundButton.OnCheckedChangeListener,
    SeekBar.OnSeekBarChangeListener, VolumeChangeHelper.VolumeChangeListener {

    /**
     * Checked means playing; onCheckedChanged turns each toggle into start or pause plus
     * restarting or stopping the counter.
     */
    private var statusCheckBox: CheckBox? = null
    private var voiceSeekBar: SeekBar? = null
    private var videoView: VideoView? = null
    private var closeButton: ImageView? = null
    private var fullscreenButton: ImageView? = null
    /**
     * Whole seconds, truncated in onInfo, e.g. 65432 ms becomes 65.
     */
    var duration = 0
        private set
    var progressText: TextView? = null
        private set
    private var audioManager: AudioManager? = null
    private var volumeHelper: VolumeChangeHelper? = null

    /**
     * 播放时用到的标记，记录已经播放到几秒了
     */
    var playProgress = 1
    /**
     * Carries every progress tick and the delayed close; closeAndRelease empties it entirely.
     */
    val handler = Handler()
    var progressRunnable: Runnable? = null
        private set

    /**
     * Unchecking keeps playProgress as it is, so checking again resumes counting from the same
     * second.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (!videoView!!.isPlaying) {
                videoView?.start()
            }
            // Stays null until the first onInfo, so no counting happens before the duration is
            // known.
            progressRunnable?.let {
                handler.removeCallbacks(it)
                handler.post(it)
            }
        } else {
            progressRunnable?.let { handler.removeCallbacks(it) }
            videoView?.pause()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the close button or the end of playback dismisses the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // 此宽高比为视频宽高比，按需求写死
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_video, null)
        // 宽度为手机屏幕宽度的90%
        val width = (ScreenUtils.getScreenWidth(context) * 0.9).toInt()
        // Height is three quarters of the width, e.g. a 1080 px screen gives 972 by 729.
        val height = (width * 0.75).toInt()
        val layoutParams = ViewGroup.LayoutParams(width, height)
        setContentView(R.layout.layout_dialog_video)
        videoView = findViewById(R.id.videoView)
        statusCheckBox = findViewById(R.id.video_status)
        progressText = findViewById(R.id.video_progress)
        closeButton = findViewById(R.id.video_close)
        // Writes the same preference as closeAndRelease before dismissing.
        closeButton?.setOnClickListener(View.OnClickListener {
            val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "LastLoginTime")
            val editor = sharedPreferences.edit()
            editor.putString("LoginTime", todayTime)
            editor.apply()
            dismiss()
            dismiss()

        })
        fullscreenButton = findViewById(R.id.video_fullscreen)
        fullscreenButton?.setOnClickListener(View.OnClickListener {
            // Counting stops while fullscreen so the position passed as "videoProgress" stays
            // fixed.
            progressRunnable?.let { handler.removeCallbacks(it) }
            val intent = Intent(context, VideoFullScreenActivity::class.java)
            intent.putExtra("videoProgress", playProgress)
            ActivityLifecycleManager.currentActivity()!!.startActivityForResult(intent, 272)
        })
        val controller = MediaController(context)
        controller.setAnchorView(videoView)
        val uri = Uri.parse("https://file-store.example/" + LocationRepository.instance.videoUri)
        videoView?.setMediaController(controller)
        videoView?.setVideoURI(uri)
        videoView?.start()
        // 音频播放提示监听，主要用于在开始加载视频和结束加载视频时监听获取视频时长
        videoView?.setOnInfoListener(this)
        // 设置初始值
        statusCheckBox?.isChecked = true
        // 重写控制按钮事件
        statusCheckBox?.setOnCheckedChangeListener(this)
        // 获取音频管理器
        audioManager = ActivityLifecycleManager.currentActivity()!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val curVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        voiceSeekBar = findViewById(R.id.seekbar_voice)
        // The seek bar range is 0 to the stream maximum, so its progress is used directly as the
        // volume index.
        voiceSeekBar?.max = maxVolume!!
        voiceSeekBar?.progress = curVolume!!
        voiceSeekBar?.setOnSeekBarChangeListener(this)

        // Hardware volume changes come back through onVolumeUp and onVolumeMute so the seek bar
        // follows them.
        volumeHelper = VolumeChangeHelper(context)
        volumeHelper?.registerVolumeListener(this)
    }

    /**
     * 监听部分视频相关事件，该方法主要用于动态刷新视频的时长
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // 视频总时长
        duration = (mp?.duration ?: 0) / 1000
        // 需要调用一秒一次的进度刷新方法，并在根据视频播放情况，决定是否结束自动关闭视频弹框
        progressRunnable?.let { handler.removeCallbacks(it) }
        // Rebuilt on each info event. With duration 5, the ticks show 0:01/0:05 through 0:05/0:05.
        // playProgress then becomes 6, is clamped to 5, and the dialog closes three seconds later.
        progressRunnable = Runnable {
            progressText?.text = formatProgressTime(playProgress) + "/" +
                    formatProgressTime(duration)
            // 模拟视频播放进度，每刷一次新一秒，然后下次刷新时间就递延到一秒过后
            playProgress++
            // 判断是否播放结束(模拟的播放时间比真实播放时间多一秒才能结束，所以这里是 > 而不是 >=)
            if (playProgress > duration) {
                // 播放结束后，直接将播放时间直接调整到总时长，并取消播放时间刷新事件，避免由于速度问题导致的显示时间不对应
                // 播放进度等于总时长
                playProgress = duration
                // 取消播放事件
                if (null != progressRunnable) {
                    // The running tick is already dequeued, so this only drops any other queued
                    // copy before scheduling the close.
                    handler.removeCallbacks(progressRunnable!!)
                }

                // 三秒后关闭页面
                handler.postDelayed({ closeAndRelease() }, 3000L)
            } else {
                if (null != progressRunnable) {
                    // Reposting from inside the runnable is what keeps the one-second loop going.
                    handler.postDelayed(progressRunnable!!, 999)
                }
            }
        }
        // 不定期每秒更新播放界面时间(这里在视频加载后调用)
        if (null != progressRunnable) {
            handler.removeCallbacks(progressRunnable!!)
            handler.post(progressRunnable!!)
        }
        // Reports the info event as handled.
        return true
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Flag 0 shows no system volume UI. Progress changes set in code, as in onVolumeUp, also
        // land here and write the same volume back.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
    }

    /**
     * 关闭页面并释放销毁资源
     */
    fun closeAndRelease() {
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "LastLoginTime")
        val editor = sharedPreferences.edit()
        editor.putString("LoginTime", todayTime)
        editor.apply()
        // After the dialog is dismissed, the rest of this method still resets state and releases
        // playback.
        dismiss()
        // 防止意外情况，回调会多次使用，所以这里记得还原播放时间
        playProgress = 1
        // 移除队列中的所有事件
        handler.removeCallbacksAndMessages(null)
        volumeHelper?.unregisterVolumeListener()
        videoView?.stopPlayback()
        videoView = null
    }

    override fun onVolumeUp() {
        // Falls back to a range of 100 and a level of 0 when no audio manager was obtained.
        val max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 100
        val curVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        voiceSeekBar?.max = max
        voiceSeekBar?.progress = curVolume
    }

    override fun onVolumeMute() {
        val max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val curVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        voiceSeekBar?.max = max!!
        voiceSeekBar?.progress = curVolume!!
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Formats seconds as m:ss with the minutes left uncapped, e.g. 7 gives "0:07", 125 gives
     * "2:05" and 3600 gives "60:00".
     */
    private fun formatProgressTime(progress: Int): String {
        return if (progress < 10) {
            "0:0$progress"
        } else if (progress < 60) {
            "0:$progress"
        } else {
            val minutes = progress / 60
            val seconds = progress % 60
            if (seconds < 10) {
                "$minutes:0$seconds"
            } else "$minutes:$seconds"
        }
    }

    /**
     * Takes a position in seconds. When fromUser is false, the running tick is left in place.
     */
    fun seekAndPlay(progress: Int?, fromUser: Boolean) {
        if (fromUser) {
            // 如果是用户拖动的进度条话，就去掉之前每秒调用的刷新进度事件，避免由于时间未对其导致的播放进度条混乱的情况
            if (null != progressRunnable) {
                handler.removeCallbacks(progressRunnable!!)
            }
        }
        // 记录当前播放进度
        playProgress = progress ?: 0
        // Null and 0 both leave the player where it is. For example, 12 seeks to 12000 ms.
        if ((progress ?: 0) > 0) {
            // 进度以秒为单位，换算成毫秒后跳转
            videoView?.seekTo(playProgress * DateUtils.SECOND_IN_MILLIS.toInt())
        }
        // If the box was unchecked, this calls onCheckedChanged, which restarts the counter. If it
        // was already checked, no callback fires.
        statusCheckBox?.isChecked = true
        videoView?.start()
    }

}
