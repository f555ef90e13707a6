package br.com.norleno.appdofuturo.utils

import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser

/**
 * The logged user and the users logged on this device before, kept in SharedPref.
 */
interface LoginStorage {
    /** The logged user, null when nobody is logged. */
    fun getCurrent(sharedPref: SharedPref): IdentityUser?

    /** Logs [user] in and adds it to the stored users (replacing one with the same id). */
    fun insert(user: IdentityUser, sharedPref: SharedPref)

    /** Logs the current user out; it stays among the stored users. */
    fun removeUser(sharedPref: SharedPref)

    /** Forgets [user]; logs it out too when it is the current one. */
    fun removeSpecificUser(sharedPref: SharedPref, user: IdentityUser)

    /** The stored users, null when none was ever stored. */
    fun getAll(sharedPref: SharedPref): List<IdentityUser>?

    /** Makes [user] the current one (switching profile). */
    fun selectedUser(user: IdentityUser, sharedPref: SharedPref)
}
