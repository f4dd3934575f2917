/*
 * Exposes a process-wide application reference; reading it before assignment throws.
 */
package com.selvivex.core

import com.dream.base.BaseApplication

open class MainApplication : BaseApplication() {
    companion object {
        lateinit var instance: BaseApplication
    }
}
