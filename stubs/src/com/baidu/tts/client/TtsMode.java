// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), which is not served: only what the app calls.
package com.baidu.tts.client;

/** Stand-in: online / offline / mixed synthesis mode (only recorded). */
public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
