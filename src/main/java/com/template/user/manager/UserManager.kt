/*
 * Holds the logged-in user in memory and persists only its phone number in shared preferences, so
 * init must run at start to reload the user from the database by that number; login and logout
 * always update memory and preferences together.
 */
package com.template.user.manager

import android.content.Context
import com.template.common.data.db.User
import com.template.common.manager.DBDataManager
import com.template.common.utils.SPUtils
import com.template.user.utils.SPKeys

object UserManager {

    var mUser: User? = null

    fun init(context: Context) {
        mUser = SPUtils.getString(context, SPKeys.KEY_USER_PHONE)?.let { DBDataManager.getUserDataByPhoneNumber(it) }
    }

    fun login(context: Context, user: User) {
        mUser = user
        SPUtils.put(context, SPKeys.KEY_USER_PHONE, user.phoneNumber)
    }

    fun logout(context: Context) {
        mUser = null
        SPUtils.remove(context, SPKeys.KEY_USER_PHONE)
    }
}
