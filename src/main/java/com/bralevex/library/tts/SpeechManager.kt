/*
 * Routes speech to one of two backends chosen at init: Android's TextToSpeech when needNativeTts
 * is set, otherwise an offline SpeechSynthesizer whose listener is handed a SpeakTaskExecutor that
 * takes the queued speech. init must run first; before it, every call reaches only null references
 * and does nothing. On each speak, the stored config picks the backend, while pause, resume, stop
 * and release act on whichever backend objects exist. The retry counter is kept across init calls.
 */
package com.bralevex.library.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log

import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.tts.config.TtsConfig

/**
 * 文本转语音的管理类
 */
object SpeechManager : TextToSpeech.OnInitListener {

    /**
     * Both this and the executor stay null in native mode, so the barrier, pause, resume and
     * synthesize calls do nothing there.
     */
    private var mSpeechSynthesizer: SpeechSynthesizer? = null
    private var mSpeechExecutor: SpeakTaskExecutor? = null
    /**
     * Passed to initTts, so the synthesizer loads the model files set below.
     */
    private val ttsMode = TtsMode.OFFLINE
    private var mConfig: TtsConfig? = null

    /**
     * 系统错误码起始值
     */
    private val TTS_ERROR_CODE_START = -117
    /**
     * 系统错误码结尾值
     */
    private val TTS_ERROR_CODE_END = -100
    /**
     * 最大重试次数
     */
    private val RETRY_TIMES = 5
    /**
     * 重试次数
     */
    private var mRetryTTSConnectTimes = 0

    /**
     * 使用原生的TTS
     */
    private var textToSpeech: TextToSpeech? = null

    /**
     * 设置某个场景下设置屏障，清除指定场景之前的任务
     */
    fun setBarrierForScene(scene: Scene) {
        // Does nothing in native mode or before init, because the executor is null then.
        mSpeechExecutor?.setBarrierForScene(scene)
    }

    /**
     * 清除指定场景之前的任务屏障
     */
    fun clearBarrierForScene(scene: Scene) {
        mSpeechExecutor?.clearBarrierForScene(scene)
    }

    /**
     * 初始化百度文本转语音
     */
    fun init(context: Context, config: TtsConfig, onInitError: () -> Unit) {
        try {
            // Stored first, so speak can pick a backend even if a later step throws.
            mConfig = config
            if (config.needNativeTts) {//是否使用原生的
                // Building the native engine is asynchronous; this object gets the result in
                // onInit.
                textToSpeech = TextToSpeech(context, this)
            } else {
                // The logger tag and debug flag are set only on this path; native mode keeps the
                // logger's defaults.
                TTSLogger.init("SpeechManager", config.debugMode)
                mSpeechSynthesizer = SpeechSynthesizer.getInstance()
                mSpeechSynthesizer?.setContext(context)
                // Created before the listener, because the listener takes this executor as its
                // argument.
                mSpeechExecutor = SpeakTaskExecutor.newInstance()
                mSpeechSynthesizer?.setSpeechSynthesizerListener(
                    SkioSynthesizerListener(
                        mSpeechExecutor
                    )
                )
                mSpeechSynthesizer?.setAppId(config.appId)
                mSpeechSynthesizer?.setApiKey(config.apiKey, config.apiSecret)
                mSpeechSynthesizer?.setParam(
                    SpeechSynthesizer.PARAM_AUTH_SN,
                    config.ssh_sn
                )
                // The SDK takes parameter values as strings.
                mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
                // 设置合成的音量，0-9 ，默认 5
                mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, "9")
                // 设置合成的语速，0-9 ，默认 5
                mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, "5")
                // 设置合成的语调，0-9 ，默认 5
                mSpeechSynthesizer?.setParam(
                    SpeechSynthesizer.PARAM_PITCH,
                    "5"
                )
                // Supplies the paths of the text and speech model files passed to the next two
                // setParam calls.
                val offlineResource = OfflineResource(context)
                mSpeechSynthesizer?.setParam(
                    SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    offlineResource.textFilename
                )
                mSpeechSynthesizer?.setParam(
                    SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    offlineResource.modelFilename
                )
                mSpeechSynthesizer?.setParam(
                    SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE
                )
                val ret = mSpeechSynthesizer?.initTts(ttsMode)
                TTSLogger.debug("initTts code:$ret")
                // A nullable ret that is null falls outside the range. For example, -110 counts as
                // an init error here, while 0 or -99 does not.
                if (ret in TTS_ERROR_CODE_START..TTS_ERROR_CODE_END) {
                    // The code does not retry on its own; it only calls onInitError. Because the
                    // counter is never reset, that callback fires at most 5 times for such codes,
                    // but an exception always fires it.
                    if (mRetryTTSConnectTimes < RETRY_TIMES) {
                        onInitError.invoke()
                        mRetryTTSConnectTimes++
                        TTSLogger.debug("Retry tts connect ：$mRetryTTSConnectTimes")
                    }
                }
            }
        } catch (e: Throwable) {
            onInitError.invoke()
            e.printStackTrace()
        }
    }

    override fun onInit(status: Int) {
        // Status 0 is TextToSpeech.SUCCESS; either way the result is only logged.
        if (status == 0) {
            Log.d("initTtsNative", "init success")
        } else {
            Log.d("initTtsNative", "init fail")
        }
    }


    /**
     * 文本转语音
     */
    @JvmOverloads
    fun speak(text: String, scene: Scene, priority: Int = SpeechTask.LEVEL_NORMAL) {
        // When needNativeTts is true, init must have run to build textToSpeech, or the !! throws.
        if (mConfig?.needNativeTts == true) {
            // Only LEVEL_NORMAL adds to the queue; any other priority uses QUEUE_FLUSH and drops
            // the queued utterances. Every call uses the same utterance id.
            textToSpeech!!.speak(
                text,
                if (priority == SpeechTask.LEVEL_NORMAL) TextToSpeech.QUEUE_ADD else TextToSpeech.QUEUE_FLUSH,
                null,
                "1"
            )
        } else {
            TTSLogger.debug(text)
            // The executor takes the text with its priority and scene; what plays next depends on
            // the executor.
            mSpeechExecutor?.onSpeechCreate(text, priority, scene)
        }

    }

    /**
     * 暂停
     */
    fun pause() {
        // Only the offline backend can pause; a native utterance keeps playing.
        mSpeechExecutor?.onPause()
        mSpeechSynthesizer?.pause()
    }

    /**
     * 释放
     */
    fun release() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        // The references are cleared only when the SDK reports 0; otherwise they are kept and
        // later calls still reach them.
        val ret = mSpeechSynthesizer?.release()
        if (ret == 0) {
            mSpeechExecutor?.onRelease()
            mSpeechExecutor = null
            mSpeechSynthesizer = null
        }
        TTSLogger.debug("releaseTts code:$ret")
    }

    /**
     * 恢复
     */
    fun resume() {
        mSpeechExecutor?.onResume()
        mSpeechSynthesizer?.resume()
    }

    /**
     * 停止合成
     */
    fun stop() {
        // Halts both backends, because only the ones that were built are non-null.
        textToSpeech?.stop()
        mSpeechExecutor?.onStop()
        mSpeechSynthesizer?.stop()
    }

    /**
     * 不播放 只产生合成数据，通过回调获取合成音频数据后解析
     */
    fun synthesize(text: String) {
        // This returns audio data only through the synthesizer's listener, and it does nothing in
        // native mode.
        mSpeechSynthesizer?.synthesize(text)
    }

}
