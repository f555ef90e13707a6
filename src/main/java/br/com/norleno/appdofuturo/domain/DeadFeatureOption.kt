package br.com.norleno.appdofuturo.domain

/**
 * Features that can be switched off on their own; [title] is the id of the feature's document in
 * configurations/WE/deadSystem.
 */
enum class DeadFeatureOption(val title: String) {
    RESULTS("results"),
    SCHEDULES("schedules"),
    LOGIN("login")
}
