// Stand-in for the Aliyun SLS Android log producer (com.aliyun.sls.android.producer), which is not served: only what the app calls.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: no upload to SLS. Each added log is written to logcat under the logstore's name and kept
 * in memory (the most recent 500) for whoever wants to read it back.
 */
public class LogProducerClient {
    private static final int MAX_KEPT = 500;

    private final LogProducerConfig config;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config) {
        this.config = config;
    }

    public synchronized LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        logs.add(log);
        if (logs.size() > MAX_KEPT) {
            logs.remove(0);
        }
        android.util.Log.i("SLS/" + config.getLogstore(), log.getContent().toString());
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** Stand-in only: the logs added so far, oldest first. */
    public synchronized List<Log> getLogs() {
        return new ArrayList<>(logs);
    }

    public void destroyLogProducer() {
    }
}
