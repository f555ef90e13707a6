// Stand-in for the vendored Canarinho library (not served): told how a masked field's value stands after each change.
package br.com.norleno.minhaagenda.core.canarinho.watcher.evento

interface EventoDeValidacao {
    fun invalido(valorAtual: String, mensagem: String)
    fun parcialmenteValido(valorAtual: String)
    fun totalmenteValido(valorAtual: String)
}
