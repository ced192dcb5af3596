/*
 * Reads and writes the private "config" SharedPreferences. put stores Booleans as booleans and
 * anything else as its toString text, and writes asynchronously with apply.
 */
package com.template.common.utils

import android.content.Context

object SPUtils {

    private fun sp(context: Context) = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    /**
     * Missing keys read as false for getBoolean and as null for getString.
     */
    fun getBoolean(context: Context, key: String) = sp(context).getBoolean(key, false)

    fun getString(context: Context, key: String): String? = sp(context).getString(key, null)

    fun remove(context: Context, key: String) = sp(context).edit().remove(key).apply()
}
