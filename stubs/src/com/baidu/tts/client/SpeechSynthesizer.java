// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), which is not served: only what the app calls.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Baidu's SpeechSynthesizer. No audio engine: speak() records the text (see
 * {@link #getSpokenTexts()}) and reports start and finish to the listener on the main looper, so the
 * app's speech queue moves on as it would after real playback.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_AUTH_SN = "auth_sn";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final List<String> spokenTexts = Collections.synchronizedList(new ArrayList<String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private Context context;
    private String appId;
    private boolean inited = false;
    private boolean paused = false;
    private int utterance = 0;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public int initTts(TtsMode mode) {
        inited = true;
        return 0;
    }

    public int speak(String text) {
        if (!inited) {
            return -1;
        }
        final String id = String.valueOf(utterance++);
        spokenTexts.add(text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) {
                    return;
                }
                l.onSynthesizeStart(id);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                l.onSpeechProgressChanged(id, 100);
                l.onSpeechFinish(id);
            }
        });
        return 0;
    }

    public int synthesize(String text) {
        if (!inited) {
            return -1;
        }
        final String id = String.valueOf(utterance++);
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) {
                    return;
                }
                l.onSynthesizeStart(id);
                l.onSynthesizeDataArrived(id, new byte[0], 100, 0);
                l.onSynthesizeFinish(id);
            }
        });
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        handler.removeCallbacksAndMessages(null);
        inited = false;
        listener = null;
        return 0;
    }

    /** Stand-in only: the texts given to speak(), oldest first. */
    public List<String> getSpokenTexts() {
        synchronized (spokenTexts) {
            return new ArrayList<>(spokenTexts);
        }
    }
}
