/*
 * Checks whether the calling process's name equals the given name by finding the entry with the
 * current pid among the running app processes.
 */
package com.dream.base.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * 进程判断
 */
object ProcessUtil {

    /**
     * 当前进程名是否为processName
     */
    fun isMainProcess(context: Context, processName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // If the system returns no process list, the result is false.
        return manager.runningAppProcesses?.any { it.pid == pid && it.processName == processName } ?: false
    }
}
