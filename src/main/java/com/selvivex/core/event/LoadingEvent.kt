/*
 * Event asking a receiver to show or hide a loading indicator.
 */
package com.selvivex.core.event

class LoadingEvent(val isShowLoading: Boolean)
