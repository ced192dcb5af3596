// Stand-in for MobSDK (not served): keeps the privacy grant result that the app reports.
package com.mob

object MobSDK {
    var isPolicyGranted = false

    /**
     * Never invokes the callback, unlike MobSDK.
     */
    fun submitPolicyGrantResult(granted: Boolean, callback: Any?) {
        isPolicyGranted = granted
    }
}
