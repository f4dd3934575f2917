/*
 * Event flag asking a receiver to show or hide a progress view.
 */
package com.selvivex.core.event

class ProgressEvent(val isShowProgress: Boolean)
