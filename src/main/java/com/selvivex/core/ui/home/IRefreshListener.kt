/*
 * Declares a single no-argument callback, refresh(), for implementing classes to supply.
 */
package com.selvivex.core.ui.home

interface IRefreshListener {
    fun refresh()
}
