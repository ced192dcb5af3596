/*
 * Logs in against the local user table and registers on first use: an unknown phone number becomes
 * a new user with the typed password. On success it saves any new user, hands the user to
 * UserManager, posts login_success and closes.
 */
package com.template.user.activity

import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.template.common.base.BaseActivity
import com.template.common.data.db.User
import com.template.common.manager.DBDataManager
import com.template.common.utils.LiveDataBus
import com.template.user.R
import com.template.user.manager.UserManager
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/user/login")
class LoginActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        btnLogin.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            val password = etPassword.text.toString()
            // A new user is built up front with the typed password, so the check below always
            // passes for it.
            val user = DBDataManager.getUserDataByPhoneNumber(phone) ?: User(null, phone, password, phone, "", 0, "")
            val error = if (phone.isEmpty() || password.isEmpty()) "请输入手机号和密码"
            else if (user.password != password) "密码错误" else null
            if (error != null) return@setOnClickListener Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            // Only a new user (null id) is inserted; an existing user is left as stored.
            if (user.id == null) DBDataManager.updateUser(user)
            UserManager.login(this, user)
            LiveDataBus.get().with("login_success", Boolean::class.java).setValue(true)
            finish()
        }
    }
}
