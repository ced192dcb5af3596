/*
 * load runs work on the IO dispatcher, and then delivers its result to a callback on the main
 * thread; both use GlobalScope, so no screen's lifecycle cancels them.
 */
package com.template.common.ext

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <T> load(loader: suspend () -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) { loader() }

fun <T> Deferred<T>.then(block: (T) -> Unit): Job = GlobalScope.launch(Dispatchers.Main) { block(await()) }
