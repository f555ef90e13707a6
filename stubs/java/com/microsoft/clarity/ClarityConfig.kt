// Stand-in for Microsoft Clarity's ClarityConfig (not served on Maven Central).
package com.microsoft.clarity

import com.microsoft.clarity.models.LogLevel

class ClarityConfig(val projectId: String, val logLevel: LogLevel)
