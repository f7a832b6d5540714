package com.bralevex.library.tts

import com.baidu.tts.client.SpeechSynthesizer
import com.bralevex.library.tts.config.Scene

/**
 * 播报任务队列：按优先级排队（同优先级先进先出），一条播完再播下一条。
 * 设置了屏障的场景，队列中该场景的任务被清除，新任务不再入队，直到清除屏障。
 */
class SpeakTaskExecutor private constructor() {

    companion object {
        fun newInstance(): SpeakTaskExecutor = SpeakTaskExecutor()
    }

    /**
     * 队首（链表，按优先级从高到低）
     */
    private var mHead: SpeechTask? = null

    /**
     * 正在播报的任务
     */
    private var mRunning: SpeechTask? = null

    private var mPaused = false

    private val mBarriers = HashSet<Scene>()

    @Synchronized
    fun setBarrierForScene(scene: Scene) {
        mBarriers.add(scene)
        var prev: SpeechTask? = null
        var task = mHead
        while (task != null) {
            val next = task.next
            if (task.scene == scene) {
                if (prev == null) mHead = next else prev.next = next
                task.next = null
            } else {
                prev = task
            }
            task = next
        }
    }

    @Synchronized
    fun clearBarrierForScene(scene: Scene) {
        mBarriers.remove(scene)
    }

    fun onSpeechCreate(text: String, priority: Int, scene: Scene) {
        synchronized(this) {
            if (mBarriers.contains(scene)) {
                TTSLogger.debug("barrier for $scene, drop : $text")
                return
            }
            val task = SpeechTask(text).apply {
                this.priority = priority
                this.scene = scene
            }
            if (mHead == null || mHead!!.priority < priority) {
                task.next = mHead
                mHead = task
            } else {
                var node = mHead!!
                while (node.next != null && node.next!!.priority >= priority) {
                    node = node.next!!
                }
                task.next = node.next
                node.next = task
            }
        }
        next()
    }

    /**
     * 当前任务播报结束
     */
    fun onSpeechFinish() {
        synchronized(this) {
            mRunning?.state = SpeechTask.STATE_IDLE
            mRunning = null
        }
        next()
    }

    private fun next() {
        val task: SpeechTask
        synchronized(this) {
            if (mPaused || mRunning != null) {
                return
            }
            task = mHead ?: return
            mHead = task.next
            task.next = null
            task.state = SpeechTask.STATE_RUNNING
            mRunning = task
        }
        TTSLogger.debug("speak : $task")
        val ret = SpeechSynthesizer.getInstance().speak(task.message)
        if (ret != 0) {
            TTSLogger.error("speak error code:$ret")
            onSpeechFinish()
        }
    }

    fun onPause() {
        synchronized(this) {
            mPaused = true
        }
    }

    fun onResume() {
        synchronized(this) {
            mPaused = false
        }
        next()
    }

    @Synchronized
    fun onStop() {
        mHead = null
        mRunning = null
    }

    @Synchronized
    fun onRelease() {
        mHead = null
        mRunning = null
        mBarriers.clear()
    }
}
