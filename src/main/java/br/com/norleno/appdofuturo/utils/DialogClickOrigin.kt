package br.com.norleno.appdofuturo.utils

/**
 * What dismissed a dialog.
 */
enum class DialogClickOrigin {
    FIRST_BUTTON,
    SECOND_BUTTON,
    THIRD_BUTTON,
    CLOSE_BUTTON,
    OUTSIDE_DIALOG
}
