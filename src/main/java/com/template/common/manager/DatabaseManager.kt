/*
 * Holds the application context and the single DAO session. init must run before DBDataManager or
 * RetrofitManager, which read these lateinit fields.
 */
package com.template.common.manager

import android.content.Context
import com.template.common.greendao.DaoMaster
import com.template.common.greendao.DaoSession

object DatabaseManager {

    lateinit var context: Context

    lateinit var daoSession: DaoSession

    fun init(context: Context) {
        this.context = context.applicationContext
        // Opens the data.sqlite3 database for writing through greenDAO's dev helper.
        val db = DaoMaster.DevOpenHelper(context, "data.sqlite3").writableDb
        daoSession = DaoMaster(db).newSession()
    }
}
