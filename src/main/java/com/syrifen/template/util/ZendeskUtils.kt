/*
 * Two entry points over the chat SDK: one initialises it with a context, the other starts a chat.
 */
package com.syrifen.template.util

import android.content.Context
import zendesk.chat.Chat

/** The support chat. */
object ZendeskUtils {

    fun init(context: Context) {
        Chat.init(context)
    }

    fun toChat(context: Context) {
        Chat.startChat(context)
    }
}
