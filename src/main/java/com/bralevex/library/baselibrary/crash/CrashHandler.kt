/*
 * Installs a global uncaught-exception handler that saves each crash report to disk. When the
 * throwable looks like a file-descriptor crash, it also saves a system-info snapshot. It then runs
 * an optional callback, chains to the previously installed handler, schedules a relaunch of the
 * splash screen and kills the process. init must run first, because both the handler and
 * restartApp read the stored Application.
 */
package com.bralevex.library.baselibrary.crash

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Process

import androidx.core.app.NotificationManagerCompat

import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.utils.FDUtil
import com.bralevex.library.baselibrary.utils.RouterUtil
import com.bralevex.library.baselibrary.utils.SystemInfo
import com.bralevex.library.log.LogUtil

import java.util.concurrent.TimeoutException

import kotlin.system.exitProcess

object CrashHandler {

    @SuppressLint("StaticFieldLeak")
    private lateinit var sApplication: Application

    /**
     * Captures the current default handler before replacing it, so the new one can chain to it.
     * Calling init twice therefore chains the second handler to the first.
     */
    fun init(application: Application, callback: ((throwable: Throwable) -> Unit)? = null) {
        sApplication = application

        val mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            LogUtil.e("CrashHandler currentThreadName => ", Thread.currentThread().name)
            // Timeouts reported by the finalizer watchdog are ignored
            if (t?.name.equals("FinalizerWatchdogDaemon") && e is TimeoutException) {
                return@setDefaultUncaughtExceptionHandler
            }

            // Saving and the callback each sit in their own try block, so a failure in one still
            // lets the later steps and the restart run.
            try {
                val report = LogUtil.readThrowable(e)
                CrashUtil.saveCrashToFile(sApplication, report)
                // Only a suspected descriptor crash gets the extra file, which joins the report
                // with the system info and goes under the fds type.
                if (FDUtil.maybeFDCrash(e)) {
                    val systemInfo = SystemInfo.execSync(sApplication)
                    val fileName = CrashUtil.saveFDsToFile(
                        sApplication,
                        report + "\n\n" + systemInfo
                    )
                    val url =
                        EnvConfigManager.ossBucketName + "/fds/" + fileName
                }
            } catch (t: Throwable) {
                LogUtil.e(t)
            }

            try {
                callback?.invoke(e)
            } catch (t: Throwable) {
                LogUtil.e(t)
            }

            afterReport(mExceptionHandler, t, e)
        }
    }

    private fun afterReport(
        mExceptionHandler: Thread.UncaughtExceptionHandler?,
        t: Thread?,
        e: Throwable
    ) {
        // The previous handler runs first, so if it ends the process itself, the restart below is
        // never scheduled.
        mExceptionHandler?.uncaughtException(t, e)

        try {
            restartApp()
        } catch (t: Throwable) {
            LogUtil.e(t)
        }

        try {
            // Reached only when restartApp threw, since otherwise it has already exited the
            // process.
            Thread.sleep(1000)
        } catch (ee: InterruptedException) {
            LogUtil.e(t)
        }
    }

    // Clears notifications, schedules the splash screen and kills the process
    private fun restartApp() {
        NotificationManagerCompat.from(sApplication)
            .cancelAll()

        val mgr = sApplication.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val startActivity = RouterUtil.getPostcard("/app/splash").destination

        val restartIntent = Intent(sApplication, startActivity)
        restartIntent.flags = 0
        val restartPendingIntent = PendingIntent.getActivity(
            sApplication,
            0,
            restartIntent,
            PendingIntent.FLAG_ONE_SHOT
        )
        // Sets an RTC alarm one second ahead with a one-shot PendingIntent, so the splash screen
        // starts once after this process is killed.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 1000] = restartPendingIntent
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
