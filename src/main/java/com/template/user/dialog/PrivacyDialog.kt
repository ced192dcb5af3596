/*
 * A centre popup that shows the privacy text, with two titled phrases turned into links to bundled
 * asset pages opened in WebActivity. Each button dismisses the dialog first and then tells the
 * listener which choice was made.
 */
package com.template.user.dialog

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.template.user.R
import com.template.user.activity.WebActivity

class PrivacyDialog(context: Context, private val listener: PrivacyListener) : CenterPopupView(context) {

    interface PrivacyListener {
        fun onCancel()

        fun onAgreed()
    }

    override fun getImplLayoutId() = R.layout.dialog_privacy

    override fun onCreate() {
        super.onCreate()
        // The spans are added to this SpannableString before it is set on the TextView.
        val text = SpannableString(context.getString(R.string.privacy_content))
        link(text, "《隐私政策》", "privacy_policy.html")
        link(text, "《用户协议》", "user_agreement.html")
        findViewById<TextView>(R.id.tvContent).apply {
            this.text = text
            // LinkMovementMethod is what makes the ClickableSpans respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
        findViewById<View>(R.id.tvAgree).setOnClickListener {
            dismiss()
            listener.onAgreed()
        }
    }

    private fun link(text: SpannableString, title: String, page: String) {
        // Finds only the first occurrence of the title; the span runs from there for the title's
        // length.
        val start = text.indexOf(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Pages are served from the app's assets folder.
                context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", "file:///android_asset/$page"))
            }
        }, start, start + title.length, 0)
    }
}
