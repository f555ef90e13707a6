// Stand-in for Microsoft Clarity (not served on Maven Central): records no session, only logs that it started.
package com.microsoft.clarity

import android.content.Context
import android.util.Log

object Clarity {

    @JvmStatic
    fun initialize(context: Context, config: ClarityConfig): Boolean {
        Log.i("Clarity", "initialize ${config.projectId} (${config.logLevel})")
        return true
    }
}
