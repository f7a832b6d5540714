/*
 * Holds one utterance as a node with a priority, a scene, a play state and a next link, so tasks
 * can be chained into a singly linked list. The companion constants give the priority levels and
 * the state values.
 */
package com.bralevex.library.tts

import com.bralevex.library.tts.config.Scene

class SpeechTask(var message: String) {

    /**
     * 信息优先级
     */
    var priority = 0

    /**
     * 场景
     */
    var scene: Scene? = null

    /**
     * 信息状态
     */
    var state = STATE_PENDING

    /**
     * 下一个节点
     */
    var next: SpeechTask? = null

    /**
     * The priorities rise from 1 to 5, and the states run from 0 to 2.
     */
    companion object {
        /**
         * 信息优先级 - 一般
         */
        const val LEVEL_NORMAL = 1

        /**
         * 信息优先级 - 高
         */
        const val LEVEL_HIGH = 3

        /**
         * 信息优先级 - 系统
         */
        const val LEVEL_SYSTEM = 5

        /**
         * 状态 - 在队列中
         */
        const val STATE_PENDING = 0

        /**
         * 状态 - 正在说
         */
        const val STATE_RUNNING = 1

        /**
         * 状态 - 空闲
         */
        const val STATE_IDLE = 2

    }

    /**
     * Leaves out scene and next, so it does not walk the chain.
     */
    override fun toString(): String {
        return "Task{" +
                "priority=" + priority +
                ", state=" + state +
                ", message='" + message + '\'' +
                '}'
    }
}
