/*
 * Has no fields, so its type alone carries the signal.
 */
package com.selvivex.core.event

class HotGoodsPopEvent
