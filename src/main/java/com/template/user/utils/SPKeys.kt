/*
 * Names the shared-preference keys of the user module; the privacy key embeds the installed
 * version name.
 */
package com.template.user.utils

import android.content.Context

object SPKeys {

    const val KEY_USER_PHONE = "key_user_phone"

    /** Consent is asked again for each version of the app. */
    fun getPrivacyKey(context: Context) =
        "key_privacy_" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
