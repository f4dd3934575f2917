/*
 * A thin wrapper that forwards register, unregister and post to the default EventBus. The
 * companion holds one shared wrapper, but every instance reaches the same default bus.
 */
package com.dream.base.utils

import org.greenrobot.eventbus.EventBus

/**
 * 事件总线，统一经由 mEventBusManager 访问
 */
class EventBusManager {

    companion object {
        val mEventBusManager = EventBusManager()
    }

    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    /**
     * 发送事件
     */
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
