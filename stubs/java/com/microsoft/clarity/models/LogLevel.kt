// Stand-in for Microsoft Clarity's LogLevel (not served on Maven Central).
package com.microsoft.clarity.models

enum class LogLevel { Verbose }
