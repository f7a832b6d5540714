// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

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
     * Starts the push service: the app's GTIntentService (declared in its manifest) receives this install's
     * client id, kept across starts as Getui keeps it.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        ServiceInfo[] services;
        try {
            services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<?> cls;
            try {
                cls = Class.forName(info.name, false, app.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (GTIntentService.class.isAssignableFrom(cls)) {
                app.startService(new Intent(app, cls)
                        .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.GET_CLIENTID)
                        .putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
            }
        }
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
