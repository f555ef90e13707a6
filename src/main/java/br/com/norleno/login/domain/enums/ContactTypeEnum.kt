/*
 * The two kinds of contact: a phone reached by SMS, or an e-mail.
 */
package br.com.norleno.login.domain.enums

enum class ContactTypeEnum {
    SMS,
    EMAIL
}
