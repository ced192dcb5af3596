package com.template.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.template.common.ext.load
import com.template.common.ext.then
import java.io.File

object FileUtil {

    fun getCacheSize(context: Context): String {
        var size = (Glide.getPhotoCacheDir(Glide.get(context).context)?.walk()?.filter(File::isFile)?.sumOf(File::length) ?: 0L).toDouble()
        for (unit in listOf("B", "KB", "MB")) {
            if (size < 1024) return String.format("%.1f%s", size, unit)
            size /= 1024
        }
        return String.format("%.1fGB", size)
    }

    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        glide.clearMemory()
        load { glide.clearDiskCache() }.then {
            LiveDataBus.get().with("key_clear_cache_success", Boolean::class.java).setValue(true)
        }
    }
}
