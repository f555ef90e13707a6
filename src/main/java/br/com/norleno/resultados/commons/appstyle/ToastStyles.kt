package br.com.norleno.resultados.commons.appstyle

import br.com.norleno.resultados.examsResults.ui.components.ToastStyle

/**
 * The toasts of a download or share: message and look.
 */
enum class ToastStyles(val message: String, val style: ToastStyle) {
    DOWNLOAD_SUCCESS("Download concluído com sucesso.", ToastStyle.SUCCESS),
    DOWNLOAD_ERROR("Não foi possível fazer o download. Tente novamente.", ToastStyle.ERROR),
    NO_INTERNET("Sem conexão com a internet. Verifique e tente novamente.", ToastStyle.WARNING)
}
