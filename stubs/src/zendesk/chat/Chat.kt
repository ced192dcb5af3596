// Stand-in for the support-chat SDK behind ZendeskUtils (not served): a plain chat screen.
package zendesk.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

object Chat {
    private var app: Context? = null

    fun init(context: Context) {
        app = context.applicationContext
    }

    fun startChat(context: Context) = context.startActivity(Intent(checkNotNull(app), ChatActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

class ChatActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows only fixed text, with none of the SDK's chat.
        setContentView(TextView(this).apply { text = "在线客服（客服 SDK 的替身）" })
    }
}
