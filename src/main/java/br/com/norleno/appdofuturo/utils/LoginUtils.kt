/*
 * Keeps the signed-in user and various app settings in the SharedPref passed to each method;
 * getDeviceId takes a Context instead. Stored users go through LoginDataStore. The id, name and
 * picture getters all read the current user it returns and give an empty string when there is
 * none. Other values are saved under the key constants, either as plain preferences or as secure
 * strings. Objects and lists are turned into JSON by one shared Gson and parsed back on read, with
 * several reads falling back to null, an empty value or a default when nothing usable is stored.
 */
package br.com.norleno.appdofuturo.utils

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings

import br.com.norleno.appdofuturo.domain.AppUrl
import br.com.norleno.appdofuturo.domain.BrandContact
import br.com.norleno.appdofuturo.domain.BrandPhones
import br.com.norleno.core.model.Brands
import br.com.norleno.core.model.BrazilianStates
import br.com.norleno.core.model.RegionalBrands
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.minhaagenda.domain.ScheduleAction

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object LoginUtils {

    /**
     * Keys under which these values live in SharedPref; renaming one leaves values saved under the
     * old key unreachable through these methods.
     */
    const val ACCESS_TOKEN = "ACCESS_TOKEN"
    const val REGIONAL = "REGIONAL"
    const val CONSENTS_TERM = "CONSENTS_TERM"
    const val PERMISSION_NOTIFICATION = "PERMISSION_NOTIFICATION"
    const val PERMISSION_NOTIFICATION_COUNT = "PERMISSION_NOTIFICATION_COUNT"
    const val WHATSAPP_SUPPORT_URL = "WHATSAPP_SUPPORT_URL"
    const val UNSUBSCRIBE_OLD_PROFILES = "UNSUBSCRIBE_OLD_PROFILES"

    const val COSMIC_CONTACT_FIREBASE = "COSMIC_CONTACT_FIREBASE"
    const val COSMIC_CONTACT_FIREBASE_LIST = "COSMIC_CONTACT_FIREBASE_LIST"
    const val SCHEDULE_ACTION_FIREBASE = "SCHEDULE_ACTION_FIREBASE"
    const val SCHEDULE_MENUS_FIREBASE = "SCHEDULE_MENUS_FIREBASE"
    /**
     * Every call here that adds, removes or reads stored users goes through this instance.
     */
    private val loginDataStore = LoginDataStore()

    private val gson = Gson()
    fun getUser(sharedPref: SharedPref): IdentityUser? {
        return loginDataStore.getCurrent(sharedPref)
    }

    fun login(sharedPref: SharedPref, user: IdentityUser) {
        loginDataStore.insert(user, sharedPref)
    }

    /**
     * Removes the current user, then blanks the secure client id, resets consent to not accepted
     * and clears review state, so the next sign-in starts with the terms unaccepted.
     */
    fun logout(sharedPref: SharedPref) {
        loginDataStore.removeUser(sharedPref)
        sharedPref.putSecureString("USER_CLIENT_ID", "")
        setConsentsTerm(sharedPref, false)
        ReviewUtils.clearReviewFeature(sharedPref)
    }

    /**
     * Same clearing as logout, but the user removed is the one passed in, through
     * removeSpecificUser.
     */
    fun logoutUser(sharedPref: SharedPref, user: IdentityUser) {
        loginDataStore.removeSpecificUser(sharedPref, user)
        sharedPref.putSecureString("USER_CLIENT_ID", "")
        setConsentsTerm(sharedPref, false)
        ReviewUtils.clearReviewFeature(sharedPref)
    }

    /**
     * Only blanks the profile session value; unlike logout, stored users, client id and consent
     * stay as they are.
     */
    fun logoff(sharedPref: SharedPref) {
        sharedPref.put("user_profile_session", "")
    }

    fun getClientId(sharedPref: SharedPref): String {
        return getUser(sharedPref)?.id?.toString() ?: ""
    }

    fun getEncryptedClientId(sharedPref: SharedPref): String {
        return getUser(sharedPref)?.encriptedId ?: ""
    }

    fun getName(sharedPref: SharedPref): String {
        return getUser(sharedPref)?.fullName ?: ""
    }

    /**
     * False when the store returns either null or an empty collection.
     */
    fun hasLoginRegistered(sharedPref: SharedPref): Boolean {
        val logins = loginDataStore.getAll(sharedPref)
        return !logins.isNullOrEmpty()
    }

    fun getBirthDate(sharedPref: SharedPref): String? {
        return sharedPref.getString("USER_BIRTHDATE")
    }

    fun getDocumentNumber(sharedPref: SharedPref): String? {
        return sharedPref.getSecureString("USER_DOCUMENT_NUMBER")
    }

    fun getProfilePicture(sharedPref: SharedPref): String {
        return getUser(sharedPref)?.profilePictureUrl ?: ""
    }

    fun storeCheckInAcViewed(sharedPref: SharedPref) {
        sharedPref.put("CHECKIN_AC_VIEWED", true)
    }

    fun getCheckInAcViewed(sharedPref: SharedPref): Boolean {
        return sharedPref.getBoolean("CHECKIN_AC_VIEWED")
    }

    /**
     * A null regional is ignored, so any previously stored one stays in place.
     */
    fun storeRegional(sharedPref: SharedPref, regional: RegionalBrands?) {
        regional?.let {
            sharedPref.put(REGIONAL, gson.toJson(regional))
        }
    }

    /**
     * Blank or unparseable JSON counts as nothing stored: runCatching turns a parse failure into
     * null and the lookup falls through to the derived regional.
     */
    fun getRegional(sharedPref: SharedPref): RegionalBrands? {
        val savedRegional = sharedPref.getString(REGIONAL)?.takeIf { it.isNotBlank() }
        val parsedRegional = savedRegional?.let {
            runCatching { gson.fromJson(it, RegionalBrands::class.java) }.getOrNull()
        }

        if (parsedRegional != null) return parsedRegional

        // No stored regional: derive one from the build's brand initials
        val buildBrand = "WE".trim()
        // Matched case-insensitively; with no matching enum brand, the raw build initials are used
        // unchanged.
        val enumBrand = Brands.values().firstOrNull { it.initials.equals(buildBrand, true) }
        val initials = enumBrand?.initials ?: buildBrand

        return findRegionalByInitials(initials) ?: fallbackRegional(buildBrand)
    }

    /**
     * Two passes: first an entry with the initials in the preferred state, then any entry with the
     * initials in declaration order. For example, a brand with entries in two other states but
     * none in SP gets its first declared one; no match gives null.
     */
    private fun findRegionalByInitials(
        initials: String,
        preferredState: BrazilianStates = BrazilianStates.SP
    ): RegionalBrands? {
        return RegionalBrands.values().firstOrNull {
            it.initials.equals(initials, true) && it.state == preferredState
        } ?: RegionalBrands.values().firstOrNull {
            it.initials.equals(initials, true)
        }
    }

    /**
     * Reached only when no RegionalBrands entry has the initials; unknown brands give null, which
     * getRegional then returns.
     */
    private fun fallbackRegional(buildBrand: String): RegionalBrands? {
        return when {
            buildBrand.equals(Brands.AMAIS.initials, true) -> RegionalBrands.AMAIS_SP
            buildBrand.equals(Brands.TELVETRA.initials, true) -> RegionalBrands.TELVETRA_SP
            buildBrand.equals(Brands.FELIPPE_MATTOSO.initials, true) -> RegionalBrands.FELIPPE_MATTOSO_
            buildBrand.equals(Brands.DIAGNOSON.initials, true) -> RegionalBrands.DIAGNOSON_
            buildBrand.equals(Brands.IR.initials, true) -> RegionalBrands.IR_
            buildBrand.equals(Brands.LABS_AMAIS.initials, true) -> RegionalBrands.LABS_AMAIS_
            buildBrand.equals(Brands.LAFE.initials, true) -> RegionalBrands.LAFE_
            buildBrand.equals(Brands.WEINMANN.initials, true) -> RegionalBrands.WEINMANN_
            else -> null
        }
    }

    fun setProfilePicture(sharedPref: SharedPref, profileUrl: String) {
        sharedPref.putSecureString("USER_PROFILE_PICTURE", profileUrl)
    }

    fun setConsentsTerm(sharedPref: SharedPref, isAccepted: Boolean) {
        sharedPref.put(CONSENTS_TERM, isAccepted)
    }

    fun isConsentsAccepted(sharedPref: SharedPref): Boolean {
        return sharedPref.getBoolean(CONSENTS_TERM)
    }

    fun setAlreadyUnsubscribeOldTopics(sharedPref: SharedPref, isSubscribed: Boolean) {
        sharedPref.put(UNSUBSCRIBE_OLD_PROFILES, isSubscribed)
    }

    fun getAlreadyUnsubscribeOldTopics(sharedPref: SharedPref): Boolean {
        return sharedPref.getBoolean(UNSUBSCRIBE_OLD_PROFILES)
    }

    /**
     * A null list is ignored and keeps the stored menus; an empty list is stored as an empty JSON
     * array.
     */
    fun storeScheduleMenus(sharedPref: SharedPref, menus: List<FirebaseScheduleExam>?) {
        menus?.let {
            val json = gson.toJson(menus)
            sharedPref.put(SCHEDULE_MENUS_FIREBASE, json)
        }
    }

    fun getScheduleMenus(sharedPref: SharedPref): List<FirebaseScheduleExam> {
        val menusJson = sharedPref.getString(SCHEDULE_MENUS_FIREBASE)
        val menus: Array<FirebaseScheduleExam>? = gson.fromJson(menusJson, Array<FirebaseScheduleExam>::class.java)
        // Sorted ascending by order, so callers get menus in that order whatever sequence was
        // stored; none stored gives an empty list.
        return menus.orEmpty().toList().sortedBy { it.order }
    }

    /**
     * Gson writes a null contact as JSON null, which getContacts reads back as null.
     */
    fun storeContacts(sharedPref: SharedPref, contact: BrandPhones?) {
        val json = gson.toJson(contact)
        sharedPref.put(COSMIC_CONTACT_FIREBASE, json)
    }

    fun getContacts(sharedPref: SharedPref): BrandPhones? {
        val contactsJson = sharedPref.getString(COSMIC_CONTACT_FIREBASE)
        return gson.fromJson(contactsJson, BrandPhones::class.java)
    }

    fun storeContactsList(sharedPref: SharedPref, contact: List<BrandContact>?) {
        val json = gson.toJson(contact)
        sharedPref.put(COSMIC_CONTACT_FIREBASE_LIST, json)
    }

    /**
     * Any exception yields null. This includes nothing stored: Gson returns null, assigning it to
     * the non-null contacts type throws, and the catch turns that into null.
     */
    fun getContactsList(sharedPref: SharedPref): List<BrandContact>? {
        return try {
            val objectsJson = sharedPref.getString(COSMIC_CONTACT_FIREBASE_LIST)
            val contacts: Array<BrandContact> = gson.fromJson(objectsJson, Array<BrandContact>::class.java)
            contacts.toList()
        } catch (ex: Exception) {
            null
        }
    }

    fun storeFirebaseUrls(sharedPref: SharedPref, url: AppUrl) {
        val objectsJson = gson.toJson(url)
        sharedPref.putSecureString(WHATSAPP_SUPPORT_URL, objectsJson)
    }

    /**
     * An empty or missing value, or JSON with a syntax error, gives a default AppUrl().
     */
    fun getFirebaseUrls(sharedPref: SharedPref): AppUrl {
        val url = sharedPref.getSecureString(WHATSAPP_SUPPORT_URL)

        return if (url.isNullOrEmpty()) {
            AppUrl()
        } else {
            try {
                gson.fromJson(url, AppUrl::class.java)
            } catch (ex: JsonSyntaxException) {
                AppUrl()
            }
        }
    }

    /**
     * A null action is stored as JSON null, replacing any earlier action, so getScheduleAction
     * then returns null.
     */
    fun storeScheduleAction(sharedPref: SharedPref, action: ScheduleAction?) {
        val json = gson.toJson(action)
        sharedPref.put(SCHEDULE_ACTION_FIREBASE, json)
    }

    fun getScheduleAction(sharedPref: SharedPref): ScheduleAction? {
        val scheduleActionJson = sharedPref.getString(SCHEDULE_ACTION_FIREBASE)
        return gson.fromJson(scheduleActionJson, ScheduleAction::class.java)
    }

    /**
     * True only when a current user exists and its id is non-null with a non-empty string form.
     */
    fun isLogged(sharedPref: SharedPref): Boolean {
        val loggedUser = getUser(sharedPref)
        return loggedUser?.id?.toString()?.isNotEmpty() ?: false
    }

    /**
     * Read, add one, write back: a stored 2 becomes 3.
     */
    fun storePermissionCount(sharedPref: SharedPref) {
        val count = getPermissionCount(sharedPref)
        sharedPref.put(PERMISSION_NOTIFICATION_COUNT, count + 1)
    }

    fun getPermissionCount(sharedPref: SharedPref): Int {
        return sharedPref.getInt(PERMISSION_NOTIFICATION_COUNT)
    }

    /**
     * Bumps the prompt count on every call, then stores the manager's current enabled state, or
     * false when the manager is null.
     */
    fun storePermissionNotificationDenied(sharedPref: SharedPref, notificationManager: NotificationManager?) {
        storePermissionCount(sharedPref)
        val isGranted = notificationManager?.areNotificationsEnabled() ?: false
        sharedPref.put(PERMISSION_NOTIFICATION, isGranted)
    }

    /**
     * True only while the flag is false and the count is under three. With a count of 2 and
     * notifications off it returns true; after the next storePermissionNotificationDenied the
     * count is 3 and it returns false.
     */
    fun showNotificationPermission(sharedPref: SharedPref): Boolean {
        val maxAllow = getPermissionCount(sharedPref) < 3
        val isGranted = sharedPref.getBoolean(PERMISSION_NOTIFICATION)
        return !isGranted && maxAllow
    }

    fun storeAccessToken(sharedPref: SharedPref, accessToken: String) {
        sharedPref.put(ACCESS_TOKEN, accessToken)
    }

    fun getAccessToken(sharedPref: SharedPref): String {
        return sharedPref.getString(ACCESS_TOKEN) ?: ""
    }

    /**
     * Settings.Secure.getString can return null, which orEmpty turns into an empty string.
     */
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ).orEmpty()
    }
}
