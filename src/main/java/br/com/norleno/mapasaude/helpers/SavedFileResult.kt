package br.com.norleno.mapasaude.helpers

import android.net.Uri

/**
 * Resultado da gravação de um arquivo.
 *
 * @property saved Indica se o arquivo foi gravado com sucesso.
 * @property uri URI de acesso ao arquivo salvo.
 * @property fileName Nome do arquivo salvo.
 * @property displayLocation Texto com o local do arquivo para exibir ao usuário.
 */
open class SavedFileResult(
    open val saved: Boolean = false,
    open val uri: Uri = Uri.EMPTY,
    open val fileName: String = "",
    open val displayLocation: String = ""
)
