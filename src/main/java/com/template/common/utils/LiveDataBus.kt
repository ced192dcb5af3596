/*
 * Singleton map from string keys to shared LiveData channels. with returns the same channel for a
 * key every time, created on first use with the type its first caller gives. Each channel counts
 * its setValue calls. A new observer records the count and skips any value set before it
 * subscribed, including the value LiveData would otherwise replay.
 */
package com.template.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Events by key; an observer hears only the values set after it began to observe. */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, BusLiveData<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): BusLiveData<T> =
        bus.getOrPut(key) { BusLiveData<T>() } as BusLiveData<T>

    class BusLiveData<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            // Incremented before super, so the observers' check already sees the new version
            // during delivery.
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val start = version
            // Example: after two setValue calls, version is 2, so a new observer's start is 2 and
            // the replayed value is dropped; a third setValue makes version 3, and that value is
            // delivered.
            super.observe(owner, Observer { if (version > start) observer.onChanged(it) })
        }
    }

    companion object {
        private val instance = LiveDataBus()

        fun get() = instance
    }
}
