/*
 * Loads the province, city, area and town region lists from four JSON asset files on a shared
 * thread pool, then publishes them to RegionRepository. init starts one InitContext; its run
 * submits the four load jobs, waits on a latch they count down, and then reports the outcome to
 * every waiting callback. Each job that succeeds sets its own bit in mMask, and only a full mask
 * marks loading as done. The getters read the in-memory lists, and onDestroy clears them and
 * resets the state so that init can load again.
 */
package com.bralevex.library.covid.view.regionPicker

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bralevex.library.RegionRepository
import com.bralevex.library.log.LogUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

object Initializer {

    /**
     * Each flag takes its own bit: PRO=2, CITY=4, AREA=8, TOWN=16; TAG=1 is only the starting bit
     * and valid never checks it.
     */
    private const val INIT_TAG = 1
    private const val INIT_PRO = INIT_TAG shl 1
    private const val INIT_CITY = INIT_PRO shl 1
    private const val INIT_AREA = INIT_CITY shl 1
    private const val INIT_TOWN = INIT_AREA shl 1

    /**
     * Holds the bits of the loads that succeeded; the load jobs write it under the Initializer
     * lock.
     */
    private var mMask = 0

    private val mProvinceList = mutableListOf<Province>()
    private val mCityList = mutableListOf<City>()
    private val mAreaList = mutableListOf<Area>()
    private val mTownList = mutableListOf<Town>()

    /**
     * Volatile so the unlocked fast path in init sees a completed load set by a pool thread.
     */
    @Volatile
    private var mInitSuccess = false
    private var mExecutor = Executors.newCachedThreadPool()
    /**
     * Callbacks from init calls made while a load is running; the first entry also marks a load as
     * started, and onFinish empties the list.
     */
    private val mPendingCallbacks = mutableListOf<(Boolean) -> Unit>()

    private fun log(msg: String) {
        LogUtil.i(msg)
    }

    /**
     * Needs all four load bits set; for example, if the town load fails the mask is 2|4|8=14, and
     * the result is false.
     */
    private fun valid(): Boolean {
        return (mMask and INIT_PRO == INIT_PRO)
                && (mMask and INIT_CITY == INIT_CITY)
                && (mMask and INIT_AREA == INIT_AREA)
                && (mMask and INIT_TOWN == INIT_TOWN)
    }

    /**
     * Reports true only on the first call that sees a full mask, so later calls, or a failed load,
     * report false.
     */
    private fun checkInitState(initSuccess: (Boolean) -> Unit) {
        if (!mInitSuccess && valid()) {
            // toMutableList gives the repository new lists, so clearing these fields in onDestroy
            // does not empty the repository's lists.
            mInitSuccess = true
            // save and call back
            RegionRepository.instance.setList(0, mProvinceList.toMutableList())
            RegionRepository.instance.setList(1, mCityList.toMutableList())
            RegionRepository.instance.setList(2, mAreaList.toMutableList())
            RegionRepository.instance.setList(3, mTownList.toMutableList())
            initSuccess(true)
        }else{
            initSuccess(false)
        }
    }

    private fun getAssetsInputStream(ctx: Context, fileName: String): String {
        val sbf = StringBuilder()
        val inputStream = ctx.assets.open(fileName)
        val bf = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
        var str: String?
        while (bf.readLine().also { str = it } != null) {//使用readLine方法，一次读一行
            // Lines are joined with no separator, which still parses because JSON treats newlines
            // as optional whitespace.
            sbf.append(str)
        }
        bf.close()
        return sbf.toString()
    }

    private fun <T> readJsonListFromAssets(ctx: Context, name: String, clazz: Class<*>): List<T>? {
        val type = Types.newParameterizedType(List::class.java, clazz)
        val adapter: JsonAdapter<List<T>> = Moshi.Builder().build().adapter(type)
        // fromJson can return null for a JSON null document; callers skip the addAll in that case.
        return adapter.fromJson(getAssetsInputStream(ctx, name) ?: "")
    }

    private fun initProvince(ctx: Context, initContext: InitContext) {
        mExecutor.submit {
            try {
                (readJsonListFromAssets<Province>(
                    ctx,
                    "province.json",
                    Province::class.java
                ) as List<Province>?)?.apply {
                    // Results are appended, and the list is not cleared before loading.
                    mProvinceList.addAll(this)
                }
                synchronized(this) { mMask = mMask or INIT_PRO }
                // Counted down on both the success and the exception path, so the latch always
                // reaches zero and onFinish runs even when a load fails.
                initContext.whenJobFinish()
                log("initProvince normal finish")
            } catch (e: Exception) {
                LogUtil.e(e)
                log("initProvince error finish")
                initContext.whenJobFinish()
            }
        }
    }

    private fun initCity(ctx: Context, initContext: InitContext) {
        mExecutor.submit {
            try {
                (readJsonListFromAssets<City>(ctx, "city.min.json", City::class.java) as List<City>?)?.apply {
                    mCityList.addAll(this)
                }
                log("initCity finish")
                synchronized(this) { mMask = mMask or INIT_CITY }
                initContext.whenJobFinish()
            } catch (e: Exception) {
                initContext.whenJobFinish()
            }
        }
    }

    private fun initArea(ctx: Context, initContext: InitContext) {
        mExecutor.submit {
            try {
                (readJsonListFromAssets<Area>(ctx, "area.min.json", Area::class.java) as List<Area>?)?.apply {
                    mAreaList.addAll(this)
                }
                log("initArea finish")
                synchronized(this) { mMask = mMask or INIT_AREA }
                initContext.whenJobFinish()
            } catch (e: Exception) {
                initContext.whenJobFinish()
                log("initArea finish")
            }
        }
    }

    private fun initTown(ctx: Context, initContext: InitContext) {
        mExecutor.submit {
            try {
                (readJsonListFromAssets<Town>(ctx, "town.min.json", Town::class.java) as List<Town>?)?.apply {
                    mTownList.addAll(this)
                }
                log("initTown finish")
                synchronized(this) { mMask = mMask or INIT_TOWN }
                initContext.whenJobFinish()
            } catch (e: Exception) {
                initContext.whenJobFinish()
                log("initTown finish")
            }
        }
    }

    fun getProvinces(): List<Province> {
        return mProvinceList
    }

    fun getCities(key: String? = null): List<City> {
        // A null key returns the live list; a key filters by exact parentId.
        return key?.let { k -> mCityList.filter { it.parentId == k } } ?: mCityList
    }

    fun getAreas(key: String? = null): List<Area> {
        // Matches by prefix: key "ab" keeps parentId "abc" but not "xab".
        return key?.let { k -> mAreaList.filter { it.parentId.startsWith(k) } } ?: mAreaList
    }

    fun getTowns(key: String? = null): List<Town> {
        return key?.let { k -> mTownList.filter { it.parentId.startsWith(k) } } ?: mTownList
    }

    /**
     * Callbacks run on a pool thread, not on the calling thread.
     */
    fun init(ctx: Context, initSuccess: (Boolean) -> Unit = {}) {
        if (mInitSuccess) {
            log("已经初始化")
            initSuccess(true)
        } else {
            val done = synchronized(this) {
                if (!mInitSuccess) {
                    mPendingCallbacks.add(initSuccess)
                    // A load is already running; this callback waits in the list and is called
                    // when that load finishes. Because synchronized is inline, this return exits
                    // init.
                    if (mPendingCallbacks.size > 1) return
                    // onDestroy shuts the pool down, so a new one is needed before jobs can be
                    // submitted again.
                    if (mExecutor.isShutdown) mExecutor = Executors.newCachedThreadPool()
                }
                mInitSuccess
            }
            // Another thread finished loading between the unlocked check and the lock, so the
            // callback can be answered at once.
            if (done) {
                initSuccess(true)
                return
            }
            val initContext = InitContext(4)
            initContext.registerListener(object : InitialListener {
                override fun onReady() {
                    initProvince(ctx, initContext)
                    initCity(ctx, initContext)
                    initArea(ctx, initContext)
                    initTown(ctx, initContext)
                }

                override fun onFinish() {
                    // All pending callbacks, including the one that started the load, get the same
                    // result.
                    checkInitState { success ->
                        val callbacks = synchronized(this@Initializer) {
                            mPendingCallbacks.toList().also { mPendingCallbacks.clear() }
                        }
                        callbacks.forEach { it(success) }
                    }
                }
            })

            // The context waits on the same pool as its four jobs; a cached pool starts new
            // threads, so the waiting thread does not block the jobs.
            mExecutor.submit(initContext)
        }
    }

    internal class InitContext(num: Int) : Runnable {

        private var mListener: InitialListener? = null
        /**
         * Counts the four load jobs; await returns once each job has called whenJobFinish.
         */
        private val mLatch = CountDownLatch(num)

        fun registerListener(listener: InitialListener) {
            this.mListener = listener
        }

        /**
         * onReady submits the jobs before await, so the latch can reach zero.
         */
        override fun run() {
            mListener?.onReady()
            try {
                mLatch.await()
            } catch (e: Exception) {
                LogUtil.e(e)
                mListener?.onFinish()
            }
            mListener?.onFinish()
        }

        fun whenJobFinish() {
            mLatch.countDown()
        }
    }

    /**
     * 初始化回调
     */
    interface InitialListener {
        /**
         * 准备就绪就回调
         */
        fun onReady()

        /**
         * 所有任务完成回调
         */
        fun onFinish()
    }

    /**
     * Pending callbacks are kept; a later init recreates the executor and loads the files again.
     */
    fun onDestroy() {
        mProvinceList.clear()
        mCityList.clear()
        mAreaList.clear()
        mTownList.clear()
        mInitSuccess = false
        mMask = 0
        if (!mExecutor.isShutdown) {
            mExecutor.shutdown()
        }
    }
}
