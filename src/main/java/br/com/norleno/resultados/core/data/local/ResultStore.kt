/*
 * Persists session data in SharedPref: a banner flag defaulting to true, the current user and a
 * user list, the last two stored as Gson JSON. selectedUser switches the session: it copies the
 * user's per-id token into "ACCESS_TOKEN", writes the user as current and moves its stored entry
 * to the front. getCurrent and getAll read those writes back.
 */
package br.com.norleno.resultados.core.data.local

import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ResultStore(private val sharedPref: SharedPref) {

    private val gson: Gson = Gson()

    /**
     * TypeTokens keep the generic types, lost to erasure, that Gson needs to parse the list and
     * the user.
     */
    private val typeTokenArray: Type = object : TypeToken<List<IdentityUser>>() {}.type
    private val typeToken: Type = object : TypeToken<IdentityUser>() {}.type

    //Return device persisted state banner show
    fun getShowBannerReviewResults(): Boolean {
        return sharedPref.getBoolean("SHOW_BANNER_REVIEW_RESULTS", true)
    }

    //Set persisted device state banner show
    fun setHideBannerReviewResults() {
        sharedPref.put("SHOW_BANNER_REVIEW_RESULTS", false)
    }

    //Return device authenticated user data
    fun getCurrent(): IdentityUser? {
        // A missing profile becomes an empty string, which Gson parses to null.
        val userProfileJson = sharedPref.getString(USER_PROFILE_SESSION) ?: EMPTY_STRING
        return gson.fromJson<Any>(userProfileJson, typeToken) as? IdentityUser
    }

    //Return all device authenticated users data
    fun getAll(): List<IdentityUser>? {
        val results = sharedPref.getString(USERS_PROFILE) ?: EMPTY_JSON_STRING
        return gson.fromJson(results, typeTokenArray)
    }

    //Select a device user to session authenticated
    fun selectedUser(user: IdentityUser) {
        // Make the user's stored access token the active one
        val userAccessToken = sharedPref.getString("ACCESS_TOKEN" + "-" + user.id)
        sharedPref.put("ACCESS_TOKEN", userAccessToken ?: EMPTY_STRING)

        val allUser = getAll()?.toMutableList()
        val selectedUser = allUser?.filter { it.id.toString() == user.id.toString() } ?: emptyList()

        if(selectedUser.isNotEmpty()){
            // Matches are swapped for the passed user at the front: selecting B in [A, B, C] gives
            // [B, A, C]; an unlisted user is not added.
            selectedUser.forEach {
                allUser?.remove(it)
                allUser?.add(0, user)
            }
        }

        val json = gson.toJson(user)
        sharedPref.put(USER_PROFILE_SESSION, json)

        val jsonAllUsers = gson.toJson(allUser)
        sharedPref.put(USERS_PROFILE, jsonAllUsers)
    }

    companion object {
        private const val USER_PROFILE_SESSION = "user_profile_session"
        private const val USERS_PROFILE = "users_profile"
        private const val EMPTY_STRING = ""
        private const val EMPTY_JSON_STRING = "[]"
    }
}
