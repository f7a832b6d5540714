/*
 * Tracks the app's activities through the ActivityLifecycleCallbacks it implements and answers
 * queries about them. It keeps two stacks. activityStack gets each activity on creation and loses
 * it only on destruction, so it can still hold finishing or destroyed instances.
 * foregroundActivityStack holds activities between onActivityStarted and onActivityStopped. Every
 * read or change of a stack runs inside a synchronized block on that stack, so callbacks and
 * queries from other threads do not interleave.
 */
package com.bralevex.library.util.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bralevex.library.log.LogUtil
import java.util.Stack

object ActivityLifecycleManager : Application.ActivityLifecycleCallbacks {

    //同一时间只保留一个实例的Activity
    private val mDistinctSet = mutableSetOf<String>("OrderOperationActivity")

    private val foregroundActivityStack = Stack<Activity>()

    // 存储当前activity栈
    @get:JvmName("activityStackValue")
    var activityStack = Stack<Activity>()

    /**
     * The property getter is renamed with JvmName so that it and this function do not end up with
     * the same JVM signature; isForeground uses the same approach.
     */
    fun getActivityStack(): Stack<Activity> = activityStack

    val foregroundActivity: Activity?
        @JvmName("foregroundActivityValue") get() = getForegroundActivity()

    val lastAliveActivity: Activity?
        @JvmName("lastAliveActivityValue") get() = getLastAliveActivity()

    private fun isDistinct(activity: Activity?): Boolean {
        // Gives false for a null activity or for any class whose simple name is not in the set.
        return mDistinctSet.contains(activity?.javaClass?.simpleName)
    }

    //判断activity实例是否在栈中
    private fun isInStack(activity: Activity?): Activity? {
        // The lock is re-entrant, so calling this from onActivityCreated while that lock is
        // already held does not block.
        synchronized(activityStack) {
            activityStack.forEach {
                // Matches on the fully qualified class name, so it returns the oldest instance of
                // the same class, not the given object.
                if (it?.javaClass?.name == activity?.javaClass?.name)
                    return it
            }
            return null
        }
    }

    /**
     * 清除除了list中的所有Activity
     */
    fun clearStackExcept(list: List<Class<out Activity>>) {
        synchronized(activityStack) {
            activityStack.forEach {
                // Compares exact classes, so a subclass of a listed class is still finished.
                if (it != null && !list.contains(it::class.java)) {
                    // finish() only asks the activity to close; its entry stays on the stack until
                    // onActivityDestroyed removes it.
                    it.finish()
                }
            }
        }
    }

    fun clearStackExceptStr(list: List<String>) {
        synchronized(activityStack) {
            activityStack.forEach {
                // Unlike clearStackExcept, this compares simple names, so classes in different
                // packages that share a simple name are all kept.
                if (!list.contains(it?.javaClass?.simpleName)) {
                    it?.finish()
                }
            }
        }
    }

    // get current activity
    fun currentActivity(): Activity? {
        synchronized(activityStack) {
            // The last element is the most recently created activity, even if it is finishing.
            return if (activityStack.size == 0) {
                null
            } else activityStack.lastElement()
        }
    }

    // finish the appointmentActivity
    fun finishActivity(clazz: Activity) {
        synchronized(activityStack) {
            activityStack.forEach {
                if (clazz::class.java.canonicalName == it?.javaClass?.canonicalName) {
                    clazz.finish()
                    return
                }
            }
        }
    }

    // finish all activity
    fun finishAllActivity() {
        synchronized(activityStack) {
            activityStack.forEach {
                it?.finish()
            }
        }
    }

    // unless appointmentActivity,others activity will be finish
    fun finishOthers(clazz: Activity) {
        synchronized(activityStack) {
            activityStack.forEach {
                if (clazz::class.java.canonicalName != it?.javaClass?.canonicalName) {
                    it?.finish()
                }
            }
        }
    }

    // get all alive activity
    fun getAliveActivityStack(): Stack<Activity> {
        synchronized(activityStack) {
            val aliveStack = Stack<Activity>()
            activityStack.forEach {
                // Leaves out entries that are finishing or already destroyed but have not yet left
                // the stack.
                if (it?.isFinishing == false && it?.isDestroyed == false) {
                    aliveStack.add(it)
                }
            }
            return aliveStack
        }
    }

    // 获取前台Activity
    fun getForegroundActivity(): Activity? {
        synchronized(foregroundActivityStack) {
            return if (foregroundActivityStack.isEmpty()) {
                null
            } else foregroundActivityStack.peek()
        }
    }

    /**
     * 根据给定的Activity的实例获取后台栈中下一个Activity
     *
     * @param clazz 指指定Activity的实例对象
     */
    fun getLastActivity(clazz: Activity): Activity? {
        synchronized(activityStack) {
            activityStack.forEachIndexed { index, activity ->
                // 匹配但位置不大于1时继续查找后面的同类实例
                if (clazz::class.java.canonicalName == activity?.javaClass?.canonicalName && index > 1) {
                    return activityStack[index - 1]
                }
            }
            return null
        }
    }

    // get last alive activity
    fun getLastAliveActivity(): Activity? {
        synchronized(activityStack) {
            if (activityStack.size == 0) {
                return null
            }
            // Walks from the newest entry to the oldest, so the most recently created live
            // activity wins.
            for (i in activityStack.size - 1 downTo 0) {
                if (activityStack[i]?.isFinishing == false && activityStack[i]?.isDestroyed == false) {
                    return activityStack[i]
                }
            }
            return null
        }
    }

    /**
     * 返回上一个存活的Activity，但排除掉exclude中的Activity
     */
    fun getLastAliveActivity(exclude: List<String>): Activity? {
        synchronized(activityStack) {
            if (activityStack.size == 0) {
                return null
            }
            for (i in activityStack.size - 1 downTo 0) {
                activityStack[i]?.let {
                    // exclude holds simple class names, not fully qualified ones.
                    if (!it.isFinishing && !it.isDestroyed && !exclude.contains(it.javaClass.simpleName)) {
                        return activityStack[i]
                    }
                }
            }
            return null
        }
    }

    val isForeground: Boolean
        @JvmName("isForegroundValue") get() {
            // True while at least one activity has been started and not yet stopped.
            synchronized(foregroundActivityStack) { return !foregroundActivityStack.isEmpty() }
        }

    fun isForeground(): Boolean = isForeground

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activityStack) {
            try {
                val isInStack = isInStack(activity)
                isInStack?.let {
                    // The older instance is finished only if its class is in the distinct set and
                    // it is not already finishing.
                    if (isDistinct(activity) && it.isFinishing.not()) {
                        it.finish()
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged, and the new activity is still pushed below.
                LogUtil.e(e)
            }
            // 加入栈 => 停止的时候不移除
            activityStack.add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        synchronized(foregroundActivityStack) {
            // 加入栈
            foregroundActivityStack.add(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        synchronized(foregroundActivityStack) {
            // 移除后台的
            foregroundActivityStack.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activityStack) {
            // This is the only place where entries leave activityStack.
            activityStack.remove(activity)
        }
    }
}
