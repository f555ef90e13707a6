/*
 * Callbacks for profile bottom-sheet actions; each has an empty default body, so implementers
 * override only those they need.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import br.com.norleno.login.domain.response.IdentityUser

interface ProfileBottomSheetListener {
    fun selectedAccount(user: IdentityUser, isCurrentSelected: Boolean) {}

    fun goToEditProfile(profile: IdentityUser, selectedUser: Boolean) {}

    fun addNewAccount() {}
}
