/*
 * Resolves one directory path for saved downloads.
 */
package com.selvivex.core.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 存储目录
 */
object StorageUtil {

    /**
     * 下载文件的保存目录：应用私有的外部下载目录，外部存储不可用时用内部存储
     */
    fun getSaveDir(context: Context): String {
        // The fallback File is only named here; no directory is created for it.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
        return dir.absolutePath
    }
}
