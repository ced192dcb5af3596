// Stand-in for AppApplicationMgr (not served): the app's label from the package manager.
package com.jingewenku.abrahamcaijin.commonutil

import android.content.Context

object AppApplicationMgr {

    fun getAppName(context: Context) = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
}
