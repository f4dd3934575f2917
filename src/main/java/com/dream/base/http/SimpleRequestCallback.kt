/*
 * An open Kotlin subclass of RequestCallBackAdapter that adds nothing, so all its callbacks stay
 * no-ops.
 */
package com.dream.base.http

open class SimpleRequestCallback<T> : RequestCallBackAdapter<T>()
