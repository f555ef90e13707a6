/*
 * Stores login profiles as JSON in SharedPref. insert and removeSpecificUser rewrite the whole
 * user list, while the session key holds the current user; it is cleared by writing an empty
 * string, which getCurrent reads as nobody logged in.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * [LoginStorage] on SharedPref: the current user as JSON under "user_profile_session", all
 * stored users as a JSON list under "users_profile".
 */
class LoginDataStore : LoginStorage {

    private val gson = Gson()

    override fun getCurrent(sharedPref: SharedPref): IdentityUser? {
        val json = sharedPref.getString(USER_PROFILE_SESSION)
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, IdentityUser::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun insert(user: IdentityUser, sharedPref: SharedPref) {
        // Drops any user with the same id and appends the new one last, e.g. [A, B] with a new B
        // gives [A, B(new)]. A missing or unreadable list starts over as just this user.
        val users = getAll(sharedPref).orEmpty().filterNot { it.id == user.id } + user
        saveAll(sharedPref, users)
        selectedUser(user, sharedPref)
    }

    override fun removeUser(sharedPref: SharedPref) {
        sharedPref.put(USER_PROFILE_SESSION, "")
    }

    override fun removeSpecificUser(sharedPref: SharedPref, user: IdentityUser) {
        saveAll(sharedPref, getAll(sharedPref).orEmpty().filterNot { it.id == user.id })
        // Compares ids, so a stale copy of the current user still logs it out.
        if (getCurrent(sharedPref)?.id == user.id) {
            sharedPref.put(USER_PROFILE_SESSION, "")
        }
    }

    override fun getAll(sharedPref: SharedPref): List<IdentityUser>? {
        val json = sharedPref.getString(USERS_PROFILE)
        if (json.isNullOrBlank()) return null
        // Blank or unreadable JSON gives null, the same as nothing stored.
        return try {
            val type = object : TypeToken<List<IdentityUser>>() {}.type
            gson.fromJson<List<IdentityUser>>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    override fun selectedUser(user: IdentityUser, sharedPref: SharedPref) {
        sharedPref.put(USER_PROFILE_SESSION, gson.toJson(user))
    }

    private fun saveAll(sharedPref: SharedPref, users: List<IdentityUser>) {
        sharedPref.put(USERS_PROFILE, gson.toJson(users))
    }

    companion object {
        const val USER_PROFILE_SESSION = "user_profile_session"
        const val USERS_PROFILE = "users_profile"
    }
}
