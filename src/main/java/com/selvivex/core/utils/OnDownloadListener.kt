/*
 * Callbacks for a download's saved path, its integer progress and its failure.
 */
package com.selvivex.core.utils

/**
 * 下载回调，DownloadUtil在创建它的线程上回调
 */
interface OnDownloadListener {
    fun onDownloadSuccess(path: String)

    fun onDownloading(progress: Int)

    fun onDownloadFailed()
}
