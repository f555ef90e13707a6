package br.com.norleno.comunicacao.canarinho.watcher.evento

/**
 * Told, after each change of a masked field, whether its value is invalid, still being typed or
 * complete and valid.
 */
interface EventoDeValidacao {
    fun invalido(valorAtual: String, mensagem: String)
    fun parcialmenteValido(valorAtual: String)
    fun totalmenteValido(valorAtual: String)
}
