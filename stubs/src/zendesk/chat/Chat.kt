// Stand-in for the support-chat SDK behind ZendeskUtils (not served): a plain chat screen.
package zendesk.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

object Chat {
    private var initialized = false

    fun init(context: Context) {
        initialized = true
    }

    fun startChat(context: Context) {
        check(initialized) { "Chat.init was not called" }
        context.startActivity(Intent(context, ChatActivity::class.java))
    }
}

class ChatActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "在线客服（客服 SDK 的替身）" })
    }
}
