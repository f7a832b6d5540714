// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for Getui's PushManager. Without the Getui push channel, feedback receipts are not sent anywhere.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service. Nothing to start without the Getui push channel.
     */
    public void initialize(Context context) {
    }

    /**
     * Resumes receiving pushes. Nothing to resume without the Getui push channel.
     */
    public void turnOnPush(Context context) {
    }

    /**
     * Stops receiving pushes. Nothing to stop without the Getui push channel.
     */
    public void turnOffPush(Context context) {
    }

    /**
     * Third-party receipt for a transmitted message. Returns false: there is no push server to receive it.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
