/*
 * Plays one remote video full screen, resuming at a second count passed in the intent and handing
 * the reached second back as a result when the screen closes. Playback info events start a handler
 * loop that advances a per-second counter, shows it against the duration, and finishes the
 * activity once the counter passes the end. The checkbox, onPause and the back and shrink controls
 * stop or restart that loop through the shared isTicking flag. A seek bar and a volume-key helper
 * keep the music stream volume and the bar in step both ways.
 */
package com.torsavio.module.business.ui.activity

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.torsavio.module.business.R
import com.torsavio.module.business.utils.VolumeChangeHelper
import com.bralevex.library.LocationRepository
import com.bralevex.library.util.app.ActivityLifecycleManager

class VideoFullScreenActivity : AppCompatActivity(), MediaPlayer.OnInfoListener,
    CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
    VolumeChangeHelper.VolumeChangeListener {

    private var videoView: VideoView? = null
    private var videoStatusCheckBox: CheckBox? = null
    var progressText: TextView? = null
    /**
     * Playback position in whole seconds. onCreate overwrites it from the "videoProgress" extra,
     * defaulting to 0, and each tick raises it by one rather than reading it from the player.
     */
    var currentProgress = 1
    var handler: Handler = Handler()
    /**
     * Rebuilt on every onInfo call and null until the first info event, so the checkbox cannot
     * start ticking before then.
     */
    var progressRunnable: Runnable? = null
    private var seekBarVoice: SeekBar? = null

    //视频设置
    private var audioManager: AudioManager? = null
    private var volumeChangeHelper: VolumeChangeHelper? = null //音量键监听

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        setContentView(R.layout.activity_video_full_screen)
        currentProgress = intent.getIntExtra("videoProgress", 0)
        videoView = findViewById<VideoView>(R.id.videoView)
        videoStatusCheckBox = findViewById<CheckBox>(R.id.video_status)
        progressText = findViewById<TextView>(R.id.video_progress)
        seekBarVoice = findViewById<SeekBar>(R.id.seekbar_voice)
        // Shrink button: stops the tick loop first so no later tick can call finish again, then
        // returns the current second with result code 0x110.
        findViewById<ImageView>(R.id.video_small).setOnClickListener {
            progressRunnable?.let { handler.removeCallbacks(it) }
            intent.putExtra("videoProgress", currentProgress)
            setResult(0x110, intent)
            finish()
        }

        //使用系统自带视频控制器
        var mp = MediaController(this)
        mp.setAnchorView(videoView)

        //视频的URI地址
        val uri = Uri.parse("https://media-store.example/" + LocationRepository.instance.videoUri)
        videoView?.setMediaController(mp)
        videoView?.setVideoURI(uri)

        //开始播放
        videoView?.start()
        videoView?.setOnInfoListener(this)

        videoStatusCheckBox?.isChecked = true
        videoStatusCheckBox?.setOnCheckedChangeListener(this)

        //audioManager语音设置
        val activity = ActivityLifecycleManager.currentActivity()
        // The !! throws if currentActivity returns null.
        audioManager = activity!!.getSystemService(AUDIO_SERVICE) as AudioManager //获取系统音量服务
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //获取最大音量
        val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        // The bar range matches the stream's volume steps, so a bar position can be written
        // straight to setStreamVolume.
        seekBarVoice?.max = maxVolume!! //设置SeekBar最大值为最大音量
        seekBarVoice?.progress = currentVolume!! //设置SeekBar当前进度为当前音量
        seekBarVoice?.setOnSeekBarChangeListener(this)
        //音量键监听
        volumeChangeHelper = VolumeChangeHelper(this)
        volumeChangeHelper?.registerVolumeListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Same result as the shrink button, but the loop is not removed here; finishing leads
            // to onPause and onDestroy, which clear it.
            intent.putExtra("videoProgress", currentProgress)
            setResult(0x110, intent)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        // Unchecking fires onCheckedChanged, which already pauses and stops ticking; the next
        // lines repeat that.
        videoStatusCheckBox?.isChecked = false
        isTicking = false
        videoView?.pause()
        progressRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending tick, including a chain still carried by an older runnable object.
        handler.removeCallbacksAndMessages(null)
        volumeChangeHelper?.unregisterVolumeListener() //取消音量键监听
        videoView?.stopPlayback()
        videoView = null
    }

    private var isTicking = false

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        //跳到上次播放的位置
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Seeks only when the first frame renders, converting the stored second to
            // milliseconds: 42 becomes 42000.
            videoView?.seekTo(this.currentProgress * 1000)
        }
        // Duration in whole seconds, truncated: 125500 ms gives 125.
        videoDuration = mp?.duration!! / 1000
        progressRunnable = object : Runnable {
            override fun run() {
                progressText?.let {
                    it.text =
                        formatTime(currentProgress) + "/" + formatTime(videoDuration)
                }
                // With a duration of 125, the counter reaches 126 on the last tick, is clamped
                // back to 125 and returned as the result.
                currentProgress++
                if (currentProgress > videoDuration) {
                    //播放结束，进度停在视频总时长
                    currentProgress = videoDuration
                    handler.removeCallbacks(progressRunnable!!)
                    intent.putExtra("videoProgress", currentProgress)
                    setResult(0x110, intent)
                    finish()
                } else {
                    handler.postDelayed(progressRunnable!!, 999)
                }
            }
        }
        // If a loop is already running, the old runnable's next run reposts whatever
        // progressRunnable now holds, so the loop moves to the new object instead of starting a
        // second chain.
        handler.removeCallbacks(progressRunnable!!)
        if (!isTicking) {
            handler.post(progressRunnable!!)
        }
        isTicking = true
        return true
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (!videoView!!.isPlaying) {
                videoView?.start()
            }
            if (!isTicking) {
                progressRunnable?.let { handler.post(it) }
                // Stays false while no runnable exists, so a later onInfo can still start the
                // loop.
                isTicking = progressRunnable != null
            }
        } else {
            progressRunnable?.let { handler.removeCallbacks(it) }
            videoView?.pause()
            isTicking = false
        }
    }

    //时间显示函数，将秒转换为分:秒格式
    private fun formatTime(second: Int): String {
        // Minutes are not capped at 59 and no hours field is produced: 7 gives "0:07", 42 gives
        // "0:42", 3725 gives "62:05".
        val str: String
        if (second < 10) {
            str = "0:0$second"
        } else if (second < 60) {
            str = "0:$second"
        } else {
            val minute = second / 60
            val secondLeft = second % 60
            if (secondLeft < 10) {
                str = "$minute:0$secondLeft"
            } else {
                str = "$minute:$secondLeft"
            }
        }
        return str
    }

    var videoDuration = 0

    /**
     * fromUser is ignored, so this runs for drags and for programmatic progress changes alike.
     * Flag 0 sets the volume without showing the system volume panel.
     */
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        //声音调节
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0) //把当前进度的音量值设置到手机
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Re-reads the stream volume after a key press and moves the bar. That fires
     * onProgressChanged, which writes the same value back to the stream.
     */
    override fun onVolumeUp() {
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //获取最大音量
        val currentVolume =
            audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        seekBarVoice?.max = maxVolume!!
        seekBarVoice?.progress = currentVolume!!
    }

    /**
     * Same refresh as onVolumeUp, so the bar follows the stream volume after a mute.
     */
    override fun onVolumeMute() {
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //获取最大音量
        val currentVolume =
            audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        seekBarVoice?.max = maxVolume!!
        seekBarVoice?.progress = currentVolume!!
    }
}
