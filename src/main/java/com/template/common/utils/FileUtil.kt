/*
 * Reports and clears Glide's image cache. The size walks Glide's cache directory and sums the
 * lengths of its files. Clearing empties memory at once on the caller's thread, then clears the
 * disk cache on the IO dispatcher and posts key_clear_cache_success back on the main thread.
 */
package com.template.common.utils

import android.content.Context
import android.text.format.Formatter
import com.bumptech.glide.Glide
import com.template.common.ext.load
import com.template.common.ext.then
import java.io.File

object FileUtil {

    /** The size of the image cache of Glide's instance on disk. */
    fun getCacheSize(context: Context): String = Formatter.formatFileSize(
        context, Glide.getPhotoCacheDir(Glide.get(context).context)?.walk()?.filter(File::isFile)?.sumOf(File::length) ?: 0
    )

    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        // clearMemory runs on the calling thread and clearDiskCache runs off it, as Glide
        // requires.
        glide.clearMemory()
        load { glide.clearDiskCache() }.then {
            LiveDataBus.get().with("key_clear_cache_success", Boolean::class.java).setValue(true)
        }
    }
}
