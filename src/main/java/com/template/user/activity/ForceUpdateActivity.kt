/*
 * Shows the update message from the JSON "result" extra and opens the update URL in a viewer when
 * the button is tapped; a missing extra parses as an empty object, so both fields read as empty
 * strings.
 */
package com.template.user.activity

import android.content.Intent
import android.net.Uri
import com.template.common.base.BaseActivity
import com.template.user.R
import kotlinx.android.synthetic.main.activity_force_update.*
import org.json.JSONObject

class ForceUpdateActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_force_update

    override fun initView() {
        val result = JSONObject(intent.getStringExtra("result") ?: "{}")
        tvContent.text = result.optString("updateMsg")
        btnUpdate.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.optString("updateUrl"))))
        }
    }
}
