package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A schedule-exam menu of configurations/WE/{xx-}scheduleExams, with the flags of both web-view
 * versions.
 */
data class FirebaseScheduleMenu(
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("order")
    val order: Int = 0,
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("hasPhone")
    val hasPhone: Boolean = false,
    @SerializedName("openWebView")
    val isOpenWebView: Boolean? = false,
    @SerializedName("openWebViewNewVersion")
    val openWebViewNewVersion: Boolean? = null,
    @SerializedName("requestToken")
    val requestToken: Boolean? = false,
    @SerializedName("requestTokenNewVersion")
    val requestTokenNewVersion: Boolean? = null
)
