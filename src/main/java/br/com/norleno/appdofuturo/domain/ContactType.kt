/*
 * Two contact kinds, phone or e-mail, declared Serializable.
 */
package br.com.norleno.appdofuturo.domain

import java.io.Serializable

enum class ContactType : Serializable {
    PHONE,
    EMAIL
}
