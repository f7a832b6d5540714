// Stand-in for the Aliyun SLS Android log producer (com.aliyun.sls.android.producer), which is not served: only what the app calls.
package com.aliyun.sls.android.producer;

/** Stand-in: result codes of LogProducerClient.addLog. */
public enum LogProducerResult {
    LOG_PRODUCER_OK, LOG_PRODUCER_INVALID, LOG_PRODUCER_DROP_ERROR;

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
