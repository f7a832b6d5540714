// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), which is not served: only what the app calls.
package com.baidu.tts.client;

/** Stand-in: callbacks of {@link SpeechSynthesizer}, with the SDK's method names. */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError speechError);
}
