// Stand-in for the Aliyun SLS Android log producer (com.aliyun.sls.android.producer), which is not served: only what the app calls.
package com.aliyun.sls.android.producer;

import android.content.Context;

/** Stand-in: where the logs would go (endpoint, project, logstore) and the credentials (only kept). */
public class LogProducerConfig {
    private final Context context;
    private final String endpoint;
    private final String project;
    private final String logstore;
    private final String accessKeyId;
    private final String accessKeySecret;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) {
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public Context getContext() {
        return context;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogstore() {
        return logstore;
    }
}
