/*
 * Parses a constant JSON array into the gold tab titles, returning a fresh list on each call.
 */
package com.template.common.manager

import com.google.gson.Gson

object JsonDataManager {

    private const val GOLD_TABS = """["推荐","黄金","铂金","白银","K金","钻石"]"""

    fun getGoldTabTitles(): List<String> = Gson().fromJson(GOLD_TABS, Array<String>::class.java).toList()
}
