/*
 * Click handlers for the profile screen. The version check fetches the appconfig JSON off the main
 * thread. When isUpdate is "1", it opens ForceUpdateActivity with the raw text; otherwise it shows
 * a toast for failure or for being up to date. The other handlers show an about dialog, open a
 * mail chooser, open the product likes list or login, and dismiss a tip dialog.
 */
package com.template.user.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.jingewenku.abrahamcaijin.commonutil.AppApplicationMgr
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.template.common.ext.load
import com.template.common.ext.then
import com.template.user.R
import com.template.user.activity.ForceUpdateActivity
import com.template.user.manager.UserManager
import com.template.user.utils.ARouterUtil
import org.json.JSONObject
import java.net.URL

class VersionUpdateClickListener(private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = fragment.requireContext()
        val url = context.getString(R.string.base_url) + "appconfig"
        // The pair keeps the raw text for the update screen next to the parsed flag; any fetch or
        // parse error gives null.
        load { runCatching { URL(url).readText().let { it to JSONObject(it).optString("isUpdate") } }.getOrNull() }.then {
            // null means the request failed; any flag other than "1" means there is no update.
            if (it?.second == "1") context.startActivity(Intent(context, ForceUpdateActivity::class.java).putExtra("result", it.first))
            else Toast.makeText(context, if (it == null) "检查更新失败" else "已是最新版本", Toast.LENGTH_SHORT).show()
        }
    }
}

class AboutUsClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // Reads this app's own versionName from the package manager.
        val version = v.context.packageManager.getPackageInfo(v.context.packageName, 0).versionName
        AlertDialog.Builder(v.context).setTitle(R.string.about_us)
            .setMessage("${AppApplicationMgr.getAppName(v.context)}\n版本 $version").show()
    }
}

class FeedbackClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + v.context.getString(R.string.feedback_email)))
        v.context.startActivity(Intent.createChooser(mail.putExtra(Intent.EXTRA_SUBJECT, "意见反馈"), "意见反馈"))
    }
}

class FollowClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // A logged-out user goes to login instead.
        UserManager.mUser ?: return ARouterUtil.toLoginActivity()
        ARouterUtil.toLikeProductActivity("product")
    }
}

class ClearCacheDismissTask(private val dialog: QMUITipDialog) : Runnable {

    override fun run() = dialog.dismiss()
}
