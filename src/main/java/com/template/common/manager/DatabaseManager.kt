package com.template.common.manager

import android.content.Context
import com.template.common.greendao.DaoMaster
import com.template.common.greendao.DaoSession

object DatabaseManager {

    /** The application, for what reads the app's settings outside a screen. */
    lateinit var context: Context

    lateinit var daoSession: DaoSession

    fun init(context: Context) {
        this.context = context.applicationContext
        // data.sqlite3 is the database that MyApplication copied from the assets.
        val db = DaoMaster.DevOpenHelper(context, "data.sqlite3").writableDb
        daoSession = DaoMaster(db).newSession()
    }
}
