// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), which is not served: only what the app calls.
package com.baidu.tts.client;

/** Stand-in: an error reported to {@link SpeechSynthesizerListener#onError}. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
