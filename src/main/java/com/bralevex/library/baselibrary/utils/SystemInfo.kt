/*
 * Builds a text report of the current process's resource usage by running shell commands and
 * dumping every thread's stack. exec runs one command, counts and joins its output lines, and
 * turns any failure into a text result instead of throwing. execSync and execAsync pass the same
 * commands for descriptor limits, thread limits, /proc status, open descriptors and threads
 * through exec, then join the results into one labelled report ending with
 * getThreadAllStackTraces. execSync blocks the caller, while execAsync runs the commands in
 * parallel on IO and hands the report over on the main dispatcher.
 */
package com.bralevex.library.baselibrary.utils

import android.content.Context

import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.app.AppHelper

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object SystemInfo {

    private const val TAG = "SystemInfo"

    /**
     * Runs a shell command and returns its line count and output, or a failure description.
     */
    fun exec(cmd : String) : String {
        // Declared outside the try so the catch block can still destroy a process that started
        // before the failure.
        var process : Process? = null
        return try {
            var lineCount = 0
            process = Runtime.getRuntime().exec(cmd)
            InputStreamReader(process!!.inputStream).use { isr ->
                BufferedReader(isr).use { br ->
                    val sb = StringBuilder()
                    var line : String? = null
                    // Each line is prefixed with a newline, so output "a" then "b" gives "lines: 2
                    // , output = \na\nb", and no output gives "lines: 0 , output = ".
                    while (br.readLine().also {
                            line = it
                        } != null) {
                        lineCount++
                        sb.append("\n")
                        sb.append(line)
                    }
                    "lines: $lineCount , output = $sb"
                }
            }.apply {
                // The process is destroyed only after both readers are closed and the report
                // string is built, and apply keeps that string as the return value.
                process!!.destroy()
            }
        }catch (e : Throwable) {
            LogUtil.e(e)
            "execSync $cmd failed , exStr = " + try {
                process?.destroy()
                ""
            }catch (e2 : Throwable) {
                e2.toString().apply {
                    LogUtil.e(e2)
                }
            }
        }
    }

    /**
     * Collects the same information as [execSync] in background jobs and hands the result to [nextOperation].
     */
    fun execAsync(ctx : Context, nextOperation : (String) -> Unit) {

        val myPid = android.os.Process.myPid()

        LogUtil.e(TAG, "$myPid ${AppHelper.getPackageName(ctx)}")

        // The coroutine lives in GlobalScope, so no caller lifecycle cancels it, and nextOperation
        // runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {

            val f1 = async(Dispatchers.IO) {
                exec("ulimit -n")
            }

            val f2 = async(Dispatchers.IO) {
                exec("cat /proc/sys/kernel/threads-max")
            }

            val f3 = async(Dispatchers.IO) {
                exec("cat /proc/$myPid/status")
            }

            val f4 = async(Dispatchers.IO) {
                exec("ls -la /proc/$myPid/fd")
            }

            val f5 = async(Dispatchers.IO) {
                exec("ps -t $myPid")
            }

            // All five jobs are already running in parallel; the await order only decides when
            // each result is read, not when its command runs.
            val fdLimit = f1.await()
            val fdInfo = f4.await()

            val threadLimit = f2.await()
            val threadInfo = f5.await()

            val vmInfo = f3.await()

            // Unlike execSync, this report has no fdInfoFromFile section.
            val desc = "===>fdLimit = $fdLimit" +
                    "\n\n===>threadLimit = $threadLimit" +
                    "\n\n===>vmInfo = $vmInfo" +
                    "\n\n===>fdInfo = $fdInfo" +
                    "\n\n===>threadInfo = $threadInfo" +
                    "\n\n===>threadAllStackTraces = ${getThreadAllStackTraces()}"

            nextOperation(desc)
        }
    }

    fun execSync(ctx : Context) : String {

        val myPid: Int = android.os.Process.myPid()

        LogUtil.e(TAG, "$myPid ${AppHelper.getPackageName(ctx)}")

        // The commands run one after another on the calling thread, so this call blocks until all
        // of them finish.
        val fdLimit = exec("ulimit -n")
        val threadLimit = exec("cat /proc/sys/kernel/threads-max")
        val vmInfo = exec("cat /proc/$myPid/status")
        val fdInfo = exec("ls -la /proc/$myPid/fd")
        val threadInfo = exec("ps -t $myPid")
        val fdInfoFromFile = FDUtil.getFDInfo()

        return "===>fdInfoFromFile = $fdInfoFromFile" +
                "\n\n===>fdLimit = $fdLimit" +
                "\n\n===>threadLimit = $threadLimit" +
                "\n\n===>vmInfo = $vmInfo" +
                "\n\n===>fdInfo = $fdInfo" +
                "\n\n===>threadInfo = $threadInfo" +
                "\n\n===>threadAllStackTraces = ${getThreadAllStackTraces()}"
    }

    fun getThreadAllStackTraces() : String {
        // Takes a snapshot of all live threads, and the report lists them in the map's iteration
        // order.
        val threadAllStackTraces: Map<Thread, Array<StackTraceElement>?>? = Thread.getAllStackTraces()
        if (threadAllStackTraces.isNullOrEmpty()) {
            return "threadAllStackTraces is empty"
        }
        return StringBuilder().also { threadAllSb ->
            threadAllStackTraces.forEach { (thread, stackTraceElements) ->
                threadAllSb.append("\n").append(thread.name)
                // A thread with no frames appears as its name line alone.
                if (!stackTraceElements.isNullOrEmpty()) {
                    stackTraceElements.forEach { stackTraceElement ->
                        threadAllSb.append("\n").append("--->")
                            .append(stackTraceElement.toString())
                    }
                }
            }
        }.toString()
    }
}
