package com.bralevex.library.tts

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizerListener

/**
 * 百度语音合成回调，播放结束（或出错）后通知任务队列播报下一条
 */
class SkioSynthesizerListener(private val executor: SpeakTaskExecutor?) : SpeechSynthesizerListener {

    override fun onSynthesizeStart(utteranceId: String?) {
        TTSLogger.debug("onSynthesizeStart $utteranceId")
    }

    override fun onSynthesizeDataArrived(utteranceId: String?, audioData: ByteArray?, progress: Int, engineType: Int) {
    }

    override fun onSynthesizeFinish(utteranceId: String?) {
        TTSLogger.debug("onSynthesizeFinish $utteranceId")
    }

    override fun onSpeechStart(utteranceId: String?) {
        TTSLogger.debug("onSpeechStart $utteranceId")
    }

    override fun onSpeechProgressChanged(utteranceId: String?, progress: Int) {
    }

    override fun onSpeechFinish(utteranceId: String?) {
        TTSLogger.debug("onSpeechFinish $utteranceId")
        executor?.onSpeechFinish()
    }

    override fun onError(utteranceId: String?, speechError: SpeechError?) {
        TTSLogger.error("onError $utteranceId $speechError")
        executor?.onSpeechFinish()
    }
}
