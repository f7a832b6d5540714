/*
 * Holds a cached thread pool that subclasses use to run work in the background.
 */
package com.bralevex.library.recoder.uploader

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class BaseUploader {

    protected val mPool: ExecutorService = Executors.newCachedThreadPool()

}
