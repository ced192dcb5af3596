/*
 * Edits the logged-in user's name and offers logout, finishing at once if there is no user. Saving
 * writes the user to the database and posts edit_userinfo. Logout goes through UserManager and
 * posts login_out_success, which MessageFragment listens for.
 */
package com.template.user.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.template.common.base.BaseActivity
import com.template.common.manager.DBDataManager
import com.template.common.utils.LiveDataBus
import com.template.user.R
import com.template.user.manager.UserManager
import kotlinx.android.synthetic.main.activity_user_info.*

@Route(path = "/user/info")
class UserInfoActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_user_info

    override fun initView() {
        val user = UserManager.mUser ?: return finish()
        tvPhone.text = user.phoneNumber
        etName.setText(user.userName)
        btnSave.setOnClickListener {
            // This changes UserManager's own user object in place, so the new name is visible
            // there even before the save.
            user.userName = etName.text.toString().trim()
            DBDataManager.updateUser(user)
            LiveDataBus.get().with("edit_userinfo", Boolean::class.java).setValue(true)
            finish()
        }
        btnLogout.setOnClickListener {
            UserManager.logout(this)
            LiveDataBus.get().with("login_out_success", Boolean::class.java).setValue(true)
            finish()
        }
    }
}
