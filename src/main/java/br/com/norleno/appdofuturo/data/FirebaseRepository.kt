/*
 * Reads the app's remote content and settings from Firestore, turns Storage paths into download
 * URLs and manages messaging topic subscriptions. Every Firestore reader builds a path under
 * either the "cosmic" or the "configurations" collection, most of them through the fixed "WE"
 * document. Each reader passes that path to the private readOnce helper and hands the decoded
 * result to a success callback, or calls a failure callback, in most cases after logging the
 * error. Results only ever arrive on callbacks, never as return values. getNewsCards is the only
 * reader that takes a paging cursor and keeps state between calls, in the newsList field.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.AppTexts
import br.com.norleno.appdofuturo.domain.AppUrl
import br.com.norleno.appdofuturo.domain.BrandContact
import br.com.norleno.appdofuturo.domain.CheckinAc
import br.com.norleno.appdofuturo.domain.CheckinOnboard
import br.com.norleno.appdofuturo.domain.Contacts
import br.com.norleno.appdofuturo.domain.DeadFeature
import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.domain.FirebaseConfigurations
import br.com.norleno.appdofuturo.domain.FirebaseScheduleMenu
import br.com.norleno.appdofuturo.domain.FullDeadSystem
import br.com.norleno.appdofuturo.domain.News
import br.com.norleno.appdofuturo.domain.NotificationWeight
import br.com.norleno.appdofuturo.domain.PointOfCare
import br.com.norleno.appdofuturo.domain.PointOfCareFacility
import br.com.norleno.appdofuturo.domain.QuickLink
import br.com.norleno.appdofuturo.domain.Range
import br.com.norleno.appdofuturo.domain.ReviewConfigurations
import br.com.norleno.appdofuturo.domain.SensediaCredentials
import br.com.norleno.appdofuturo.domain.Toggle
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.domain.ScheduleAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * Every read is one Firestore snapshot listener, removed after its first answer, so a call's
 * callbacks run for that answer only, not again on later changes. Documents are turned into
 * domain types by writing their data map to JSON with Gson and parsing that back.
 */
class FirebaseRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth,
    private val storage: FirebaseStorage,
    private val messaging: FirebaseMessaging,
    private val gson: Gson,
    private val sharedPref: SharedPref
) {

    /**
     * The list handed to getNewsCards' onSuccess is this field itself, not a copy. It is cleared
     * at the start of every getNewsCards call and refilled when that call's snapshot arrives, so a
     * caller still holding an earlier list sees its contents change.
     */
    private val newsList = ArrayList<News>()

    /**
     * Wraps addSnapshotListener so that only the first event, data or error, is forwarded, and the
     * listener is then removed. Later changes to the queried documents never reach the callback.
     * Every query-based reader in this class goes through this overload.
     */
    private fun Query.readOnce(listener: EventListener<QuerySnapshot>) {
        // Declared before the listener is added so that the lambda can capture it and remove its
        // own registration once the first event comes in.
        var registration: ListenerRegistration? = null
        registration = addSnapshotListener { value, error ->
            registration?.remove()
            listener.onEvent(value, error)
        }
    }

    /**
     * Same one-shot behavior for a single document. When the document does not exist, the
     * forwarded snapshot is still delivered, but its data is null.
     */
    private fun DocumentReference.readOnce(listener: EventListener<DocumentSnapshot>) {
        var registration: ListenerRegistration? = null
        registration = addSnapshotListener { value, error ->
            registration?.remove()
            listener.onEvent(value, error)
        }
    }

    /**
     * Resolves a path, taken relative to the Storage root reference, into a download URL string.
     * completion is called only when the task reports success.
     */
    fun getPhoto(path: String, completion: (String) -> Unit) {
        storage.reference.child(path).downloadUrl.addOnCompleteListener { complete ->
            if (complete.isSuccessful) {
                completion(complete.result.toString())
            }
        }
    }

    /**
     * The task returned by the messaging call is not observed, so the caller gets neither a result
     * nor an error. unsubscribeFromTopic behaves the same way.
     */
    fun subscribeToTopic(topicName: String) {
        messaging.subscribeToTopic(topicName)
    }

    fun unsubscribeFromTopic(topicName: String) {
        messaging.unsubscribeFromTopic(topicName)
    }

    /**
     * Pages through the news collection newest first, NEWS_LIMIT (25) documents per page. Pass
     * null for the first page, then pass back the DocumentSnapshot that onSuccess received to get
     * the next page. When stateInitials is given, only documents whose regional field equals it
     * are returned.
     */
    fun getNewsCards(
        lastDoc: DocumentSnapshot? = null,
        stateInitials: String? = null,
        onSuccess: (ArrayList<News>, DocumentSnapshot?) -> Unit,
        onFailure: () -> Unit
    ) {
        // Clearing here empties the list that the previous call's onSuccess received, before this
        // call's data has arrived.
        newsList.clear()

        // A page is decoded into this local list first and copied into newsList only after every
        // document has been parsed.
        val _newsList = ArrayList<News>()
        // Tracks the last document read, used as the cursor for the next page
        var lastDocReference: DocumentSnapshot? = lastDoc

        // Example: with lastDoc null and stateInitials "SP", the query asks for the 25 newest
        // documents of cosmic/WE/news whose regional is "SP".
        var query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_NEWS)
            .orderBy(FIELD_DATE, Query.Direction.DESCENDING)
            .limit(NEWS_LIMIT)

        // The filter and the cursor are added to the query that is already ordered and limited.
        // Firestore applies them all together, so the limit of 25 counts only documents that match
        // the filter.
        stateInitials?.let {
            query = query.whereEqualTo(FIELD_REGIONAL, stateInitials)
        }
        // startAfter takes the given document's position in the date ordering, so the next page
        // begins just after the last document already delivered.
        lastDoc?.let {
            query = query.startAfter(it)
        }

        // On an error, the error is logged and onFailure runs, and no cursor is returned. The
        // caller keeps whatever cursor it already had.
        query.readOnce { snapshot, e ->
            if (e == null) {
                val newsType = object : TypeToken<News>() {}.type
                _newsList.clear()
                newsList.clear()
                // Reset to the incoming cursor so that an empty page hands back lastDoc unchanged.
                // Example: if the previous page ended at document D and nothing older exists,
                // onSuccess gets an empty list and D again.
                lastDocReference = lastDoc
                snapshot?.documents?.let { documents ->
                    documents.forEach {
                        // After the loop this holds the page's last document, which is also its
                        // oldest. It becomes the cursor for the next call.
                        lastDocReference = it
                        // Decoding goes through JSON: the data map is written out with Gson and
                        // read back as News. Document field names are therefore matched to News
                        // properties by Gson's own naming rules.
                        val jsonString = gson.toJson(it.data)
                        val news: News = gson.fromJson(jsonString, newsType)
                        _newsList.add(news)
                    }
                    newsList.addAll(_newsList)
                    onSuccess.invoke(newsList, lastDocReference)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Returns every point of care under cosmic/WE, sorted by name from A to Z, with no limit on
     * the count.
     */
    fun getPointsOfCare(onSuccess: (ArrayList<PointOfCare>) -> Unit, onFailure: () -> Unit) {
        val query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_POINT_OF_CARE)
            .orderBy(FIELD_NAME, Query.Direction.ASCENDING)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<PointOfCare>() {}.type
                snapshot?.documents?.let {

                    // An empty collection calls onFailure and returns without calling onSuccess.
                    // The other list readers below instead continue after onFailure.
                    if (it.isEmpty()) {
                        onFailure.invoke()
                        return@let
                    }

                    val _pointsOfCareList = ArrayList<PointOfCare>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val pointOfCare: PointOfCare = gson.fromJson(jsonString, type)
                        _pointsOfCareList.add(pointOfCare)
                    }
                    onSuccess.invoke(_pointsOfCareList)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Same read and decode steps as getPointsOfCare, for the facilities collection: sorted by name
     * ascending, with no limit on the count.
     */
    fun getBrandFacilities(onSuccess: (ArrayList<PointOfCareFacility>) -> Unit, onFailure: () -> Unit) {
        val query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_FACILITIES)
            .orderBy(FIELD_NAME, Query.Direction.ASCENDING)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<PointOfCareFacility>() {}.type
                snapshot?.documents?.let {

                    if (it.isEmpty()) {
                        onFailure.invoke()
                    }
                    val _brandFacilities = ArrayList<PointOfCareFacility>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val brandFacility: PointOfCareFacility = gson.fromJson(jsonString, type)
                        _brandFacilities.add(brandFacility)
                    }
                    onSuccess.invoke(_brandFacilities)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Joins the most-accessed test ids of configurations whose brand initials are "WE" into one
     * comma-separated string.
     */
    fun getTopExams(onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        // Unlike the other readers, this reads the whole configurations collection rather than a
        // path under a single document.
        val collection = firestore.collection(CONFIGURATIONS)
        collection.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<FirebaseConfigurations>() {}.type
                snapshot?.documents?.let {

                    if (it.isEmpty()) {
                        onFailure.invoke()
                    }

                    // Example: one matching document with ids [12, 7, 30] gives "12,7,30". A
                    // second matching document with [5] extends the string to "12,7,30,5". With no
                    // match the string stays empty, and onSuccess gets "".
                    var joinedIds = ""
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val firebaseConfigurations: FirebaseConfigurations =
                            gson.fromJson(jsonString, type)
                        // The brand check runs after decoding, so documents for other brands are
                        // still read and parsed, then skipped.
                        if (firebaseConfigurations.brand?.initials == "WE") {
                            firebaseConfigurations.mostAccessedTestIds?.forEach { id ->
                                joinedIds =
                                    if (joinedIds.isEmpty()) {
                                        id.toString()
                                    } else {
                                        "$joinedIds,$id"
                                    }
                            }
                        }
                    }
                    onSuccess.invoke(joinedIds)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Reads up to PHONES_LIMIT (99) contact documents under cosmic/WE. No ordering is set, so they
     * come back in Firestore's default document id order.
     */
    fun getPhones(
        stateInitials: String? = null,
        onSuccess: (ArrayList<Contacts>) -> Unit,
        onFailure: () -> Unit
    ) {
        var query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_CONTACTS)
            .limit(PHONES_LIMIT)

        // Without stateInitials, every contact up to the limit is returned, whatever its regional
        // value.
        stateInitials?.let {
            query = query.whereEqualTo(FIELD_REGIONAL, stateInitials)
        }

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<Contacts>() {}.type
                snapshot?.documents?.let {

                    if (it.isEmpty()) {
                        onFailure.invoke()
                    }

                    val _phonesList = ArrayList<Contacts>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val phones: Contacts = gson.fromJson(jsonString, type)
                        _phonesList.add(phones)
                    }
                    onSuccess.invoke(_phonesList)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Reads up to ONBOARD_LIMIT (99) documents from cosmic/WE/onboardCheckin, in Firestore's
     * default document id order.
     */
    fun getCheckinOnboard(onSuccess: (ArrayList<CheckinOnboard>) -> Unit, onFailure: () -> Unit) {
        val query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_ONBOARD_CHECKIN)
            .limit(ONBOARD_LIMIT)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<CheckinOnboard>() {}.type
                snapshot?.documents?.let {

                    if (it.isEmpty()) {
                        onFailure.invoke()
                    }

                    val _checkinOnboardList = ArrayList<CheckinOnboard>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val checkinOnboard: CheckinOnboard = gson.fromJson(jsonString, type)
                        _checkinOnboardList.add(checkinOnboard)
                    }
                    onSuccess.invoke(_checkinOnboardList)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Reads quick links the same way getPhones reads contacts, limited to QUICK_LINKS_LIMIT (99).
     * An empty result reaches onSuccess as an empty list; onFailure is not called.
     */
    fun getQuickLinks(
        stateInitials: String? = null,
        onSuccess: (ArrayList<QuickLink>) -> Unit,
        onFailure: () -> Unit
    ) {
        val quickLinks = ArrayList<QuickLink>()
        var query = firestore.collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_QUICK_LINKS)
            .limit(QUICK_LINKS_LIMIT)

        stateInitials?.let {
            query = query.whereEqualTo(FIELD_REGIONAL, stateInitials)
        }

        query.readOnce { documents, e ->
            if (e == null) {
                val type = object : TypeToken<QuickLink>() {}.type
                quickLinks.clear()
                documents?.documents?.let {
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        quickLinks.add(gson.fromJson(jsonString, type))
                    }
                    onSuccess.invoke(quickLinks)
                }
            } else {
                Timber.e(e)
                onFailure()
            }
        }
    }

    /**
     * Reads the checkinAc subcollection of configurations/WE but passes on only one document. Each
     * parsed document overwrites the one before it, so the last in document id order wins.
     */
    fun getCheckinUrl(
        onSuccess: (CheckinAc) -> Unit,
        onFailure: () -> Unit
    ) {
        // This is the value handed to onSuccess when the collection is empty: a CheckinAc built
        // from an empty string.
        var checkinUrl = CheckinAc("")
        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")
            .collection(COLLECTION_CHECKIN_AC)
            .limit(CHECKIN_AC_LIMIT)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<CheckinAc>() {}.type
                snapshot?.documents?.let {
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val aux: CheckinAc = gson.fromJson(jsonString, type)
                        checkinUrl = aux
                    }
                    onSuccess.invoke(checkinUrl)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    fun getFullDeadSystem(
        success: (FullDeadSystem?) -> Unit,
        error: () -> Unit
    ) {
        // If the document does not exist, its data is null. Gson writes that as "null" and parses
        // it back to null, so success receives null instead of error being called.
        var result: FullDeadSystem? = null
        // The collection and the document share the name "deadSystem", giving the path
        // configurations/WE/deadSystem/deadSystem.
        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")
            .collection(COLLECTION_DEAD_SYSTEM)
            .document(DOCUMENT_DEAD_SYSTEM)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<FullDeadSystem>() {}.type
                snapshot?.let {
                    val jsonString = gson.toJson(it.data)
                    val deadSystem: FullDeadSystem? = gson.fromJson(jsonString, type)
                    deadSystem?.let {
                        result = deadSystem
                    }
                    success.invoke(result)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Works like getFullDeadSystem, except that the document id is the option's title, so each
     * DeadFeatureOption reads its own document in the same deadSystem collection. A missing
     * document likewise gives success(null).
     */
    fun getDeadFeature(
        feature: DeadFeatureOption,
        success: (DeadFeature?) -> Unit,
        error: () -> Unit
    ) {
        var result: DeadFeature? = null
        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")
            .collection(COLLECTION_DEAD_SYSTEM)
            .document(feature.title)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<DeadFeature>() {}.type
                snapshot?.let {
                    val jsonString = gson.toJson(it.data)
                    val deadFeature: DeadFeature? = gson.fromJson(jsonString, type)
                    deadFeature?.let {
                        result = deadFeature
                    }
                    success.invoke(result)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Returns every notice weight document under cosmic/WE, with no ordering and no limit. An
     * empty collection gives onSuccess an empty list.
     */
    fun getNotificationWeight(onSuccess: (ArrayList<NotificationWeight>) -> Unit, onFailure: () -> Unit) {
        val notificationWeightList = ArrayList<NotificationWeight>()
        val query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_NOTIFICATION_WEIGHT)

        query.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<NotificationWeight>() {}.type
                notificationWeightList.clear()
                snapshot?.documents?.let {
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        notificationWeightList.add(gson.fromJson(jsonString, type))
                    }
                    onSuccess.invoke(notificationWeightList)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Reads the featureTogglesMinVersion map field of the configurations/WE document and splits it
     * into one single-entry map per key. Example: {"a": t1, "b": t2} becomes [{"a": t1}, {"b":
     * t2}], in the map's iteration order.
     */
    fun getFeatureToggles(success: (List<Map<String, Toggle>>) -> Unit, error: () -> Unit) {
        val minVersionFeatureList = ArrayList<Map<String, Toggle>>()

        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")

        query.readOnce { snapshot, e ->
            if (e == null) {
                // If the field is missing or is not a map, the result is an empty map, and
                // success gets an empty list.
                minVersionFeatureList.clear()
                // The as? cast can only check that the value is a Map. Because generic types are
                // erased, its keys and values are not checked against String and Toggle at this
                // point.
                val data: Map<String, Toggle> = snapshot?.data?.get(FEATURE_TOGGLE_MAP_NAME) as? Map<String, Toggle>
                    ?: emptyMap()
                for (entry in data.entries) {
                    val feature = mapOf(Pair(entry.key, entry.value))
                    minVersionFeatureList.add(feature)
                }
                success.invoke(minVersionFeatureList)
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Applies the same per-key splitting as getFeatureToggles to the checkForUpdate map field of
     * the same document.
     */
    fun getAppUpdates(success: (List<Map<String, String>>) -> Unit, error: () -> Unit) {
        val appUpdates = ArrayList<Map<String, String>>()

        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")

        query.readOnce { snapshot, e ->
            if (e == null) {
                appUpdates.clear()
                // A missing document and a missing checkForUpdate field both end in the empty map,
                // so success gets an empty list in either case.
                val data: Map<String, String> = snapshot?.data?.get(CHECK_FOR_UPDATE_MAP_NAME) as? Map<String, String>
                    ?: emptyMap()
                for (entry in data.entries) {
                    val feature = mapOf(Pair(entry.key, entry.value))
                    appUpdates.add(feature)
                }
                success.invoke(appUpdates)
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Applies the same splitting to the currentVersion map field. getAppUpdates and this method
     * read the same document in two separate reads.
     */
    fun getAppCorrentVersion(onSuccess: (List<Map<String, String>>) -> Unit, onFailure: () -> Unit) {
        val appUpdates = ArrayList<Map<String, String>>()

        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")

        query.readOnce { snapshot, e ->
            if (e == null) {
                appUpdates.clear()
                val data: Map<String, String> = snapshot?.data?.get(CURRENT_VERSION_MAP_NAME) as? Map<String, String>
                    ?: emptyMap()
                for (entry in data.entries) {
                    val feature = mapOf(Pair(entry.key, entry.value))
                    appUpdates.add(feature)
                }
                onSuccess.invoke(appUpdates)
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Reads every document in configurations/WE/profile and decodes each one's weight field as a
     * Range; the last document wins. An empty collection gives onSuccess null.
     */
    fun getWeightRange(onSuccess: (Range?) -> Unit, onFailure: () -> Unit) {
        var result: Range? = null
        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")
            .collection(COLLECTION_PROFILE)

        query.readOnce { snapshots, e ->
            if (e == null) {
                val type = object : TypeToken<Range>() {}.type
                snapshots?.documents?.let {
                    it.forEach {
                        // A missing field gives null, which Gson writes as "null" and parses back
                        // to null. A nested map is written as a JSON object and read into Range by
                        // field name.
                        result = gson.fromJson(gson.toJson(it.data?.get("weight")), type)
                    }
                    onSuccess.invoke(result)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Same as getWeightRange, but for the height field. The two methods make separate reads of the
     * same collection.
     */
    fun getHeightRange(onSuccess: (Range?) -> Unit, onFailure: () -> Unit) {
        var result: Range? = null
        val query = firestore
            .collection(CONFIGURATIONS)
            .document("WE")
            .collection(COLLECTION_PROFILE)

        query.readOnce { snapshots, e ->
            if (e == null) {
                val type = object : TypeToken<Range>() {}.type
                snapshots?.documents?.let {
                    it.forEach {
                        result = gson.fromJson(gson.toJson(it.data?.get("height")), type)
                    }
                    onSuccess.invoke(result)
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Copies clientId and authorization from the configurations/sensedia document into a fresh
     * SensediaCredentials. A key that is absent leaves that property at its default value.
     */
    fun getSensediaCredentials(success: (SensediaCredentials) -> Unit, error: () -> Unit) {
        var sensediaCredentials = SensediaCredentials()
        val query = firestore
            .collection(CONFIGURATIONS)
            .document(COLLECTION_SENSEDIA)

        query.readOnce { snapshots, e ->
            if (e == null) {
                snapshots?.data?.let {
                    it.forEach {
                        // toString is applied to the raw value, so a non-string field, such as a
                        // number, is stored in its text form.
                        if (it.key == "clientId") { sensediaCredentials.clientId = it.value.toString() }
                        if (it.key == "authorization") { sensediaCredentials.authorization = it.value.toString() }
                    }
                    success.invoke(sensediaCredentials)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Looks for newsId within the same window that a first getNewsCards call would get: the 25
     * newest documents, with the same optional regional filter. The match is made on the document
     * id, not on any field of the data.
     */
    fun getNewsById(
        newsId: String,
        stateInitials: String? = null,
        onSuccess: (News) -> Unit,
        onFailure: () -> Unit
    ) {
        var query = firestore
            .collection(COLLECTION_COSMIC)
            .document("WE")
            .collection(COLLECTION_NEWS)
            .orderBy(FIELD_DATE, Query.Direction.DESCENDING)
            .limit(NEWS_LIMIT)

        stateInitials?.let {
            query = query.whereEqualTo(FIELD_REGIONAL, stateInitials)
        }

        query.readOnce { snapshots, e ->
            if (e == null) {
                val type = object : TypeToken<News>() {}.type
                snapshots?.documents?.let {
                    it.forEach {
                        if (it.id == newsId) {
                            val news = gson.fromJson(gson.toJson(it.data), type) as News
                            // This runs once per matching document. Document ids are unique within
                            // a collection, so it runs at most once.
                            onSuccess.invoke(news)
                        }
                    }
                }
            } else {
                Timber.e(e)
                onFailure.invoke()
            }
        }
    }

    /**
     * Copies minDaysAfter and minResultsView from configurations/inAppReview into a fresh
     * ReviewConfigurations. Keys that are absent keep their defaults.
     */
    fun getReviewConfigurations(success: (ReviewConfigurations) -> Unit, error: () -> Unit) {
        var reviewConfiguration = ReviewConfigurations()
        val query = firestore
            .collection(CONFIGURATIONS)
            .document(COLLECTION_IN_APP_REVIEW)

        query.readOnce { snapshots, e ->
            if (e == null) {
                snapshots?.data?.let {
                    it.forEach {
                        if (it.key == "minDaysAfter") {
                            // The value is converted through its string form. A stored number 3
                            // and a stored string "3" both become 3.
                            reviewConfiguration.minDaysAfter = it.value.toString().toInt()
                        }
                        if (it.key == "minResultsView") {
                            reviewConfiguration.minResultsView = it.value.toString().toInt()
                        }
                    }
                    success.invoke(reviewConfiguration)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Reads configurations/urls and copies its six known keys into a fresh AppUrl. Other keys are
     * ignored, and missing ones keep their defaults. For whatsAppSupport and WE-digitalSchedule,
     * the Firestore key differs from the property name.
     */
    fun getAppUrls(success: (AppUrl) -> Unit, error: () -> Unit) {

        var appUrl = AppUrl()
        val query = firestore
            .collection(CONFIGURATIONS)
            .document(COLLECTION_APP_URLS)

        query.readOnce { snapshots, e ->
            if (e == null) {
                snapshots?.data?.let {
                    it.forEach {
                        if (it.key == "vaccination_schedule") { appUrl.vaccination_schedule = it.value.toString() }
                        if (it.key == "privacyPolicy") { appUrl.privacyPolicy = it.value.toString() }
                        if (it.key == "privacyPortal") { appUrl.privacyPortal = it.value.toString() }
                        if (it.key == "whatsAppSupport") { appUrl.whatsAppSupportUrl = it.value.toString() }
                        if (it.key == "whatsAppSchedule") { appUrl.whatsAppSchedule = it.value.toString() }
                        if (it.key == "WE-digitalSchedule") { appUrl.digitalSchedule = it.value.toString() }
                    }
                    success.invoke(appUrl)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Reads configurations/texts and copies only the consentsException key into a fresh AppTexts.
     */
    fun getAppTexts(success: (AppTexts) -> Unit, error: () -> Unit) {

        var appTexts = AppTexts()
        val query = firestore
            .collection(CONFIGURATIONS)
            .document(COLLECTION_APP_TEXTS)

        query.readOnce { snapshots, e ->
            if (e == null) {
                snapshots?.data?.let {
                    it.forEach {
                        if (it.key == "consentsException") { appTexts.consentsException = it.value.toString() }
                    }
                    success.invoke(appTexts)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Picks a subcollection of configurations/WE by regional, decodes each document as a
     * FirebaseScheduleMenu, and converts it into a FirebaseScheduleExam.
     */
    fun getScheduleMenus(
        regional: String?,
        success: (menus: List<FirebaseScheduleExam>) -> Unit,
        error: () -> Unit
    ) {
        val query = firestore.collection(CONFIGURATIONS).document("WE")

        // Example: regional "SP" gives "sp-scheduleExams", while null or "" gives "scheduleExams".
        // The !! in the false branch holds, because that branch runs only when regional is neither
        // null nor empty.
        val path = when(regional.isNullOrEmpty()) {
            true -> "scheduleExams"
            false -> "${regional!!.lowercase(Locale.getDefault())}-scheduleExams"
        }

        val collection = query.collection(path)
        collection.readOnce { snapshots, e ->
            if (e == null) {
                val type = object : TypeToken<FirebaseScheduleMenu>() {}.type
                snapshots?.documents?.let {

                    if (it.isEmpty()) {
                        error.invoke()
                    }

                    val scheduleMenus = ArrayList<FirebaseScheduleMenu>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val menus: FirebaseScheduleMenu = gson.fromJson(jsonString, type)
                        scheduleMenus.add(menus)
                    }

                    val result = ArrayList<FirebaseScheduleExam>()
                    // The result keeps Firestore's default document order. The order field is
                    // copied across but is not used for sorting here.
                    scheduleMenus.forEach { scheduleMenu ->
                        val isNewWebViewEnabled =
                            FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "webViewNewVersion")
                        // The regional toggle decides which pair of fields is copied for each
                        // menu. When it is true, openWebViewNewVersion and requestTokenNewVersion
                        // are used; otherwise isOpenWebView and requestToken. All other fields are
                        // copied unchanged.
                        result.add(
                            FirebaseScheduleExam(
                                icon = scheduleMenu.icon,
                                title = scheduleMenu.title,
                                url = scheduleMenu.url,
                                tag = scheduleMenu.tag,
                                order = scheduleMenu.order,
                                enabled = scheduleMenu.enabled,
                                hasPhone = scheduleMenu.hasPhone,
                                openWebView = when(isNewWebViewEnabled) {
                                    true -> scheduleMenu.openWebViewNewVersion
                                    else -> scheduleMenu.isOpenWebView
                                },
                                requestToken = when(isNewWebViewEnabled) {
                                    true -> scheduleMenu.requestTokenNewVersion
                                    else -> scheduleMenu.requestToken
                                }
                            )
                        )
                    }
                    success.invoke(result)
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Picks the action subcollection by regional in the same way as getScheduleMenus; for example,
     * regional "SP" gives "sp-scheduleAction". Every document is decoded as a ScheduleAction
     * before one of them is chosen.
     */
    fun getScheduleAction(
        regional: String?,
        success: (menus: ScheduleAction?) -> Unit,
        error: () -> Unit
    ) {
        val query = firestore.collection(CONFIGURATIONS).document("WE")

        val path = when(regional.isNullOrEmpty()) {
            true -> "scheduleAction"
            false -> "${regional!!.lowercase(Locale.getDefault())}-scheduleAction"
        }

        val collection = query.collection(path)
        collection.readOnce { snapshot, e ->
            if (e == null) {
                val type = object : TypeToken<ScheduleAction>() {}.type
                snapshot?.documents?.let {

                    if (it.isEmpty()) {
                        error.invoke()
                    }

                    val scheduleAction = ArrayList<ScheduleAction>()
                    it.forEach {
                        val jsonString = gson.toJson(it.data)
                        val action: ScheduleAction = gson.fromJson(jsonString, type)
                        scheduleAction.add(action)
                    }
                    // Only the first enabled action, in document order, is returned. If none is
                    // enabled, success gets null.
                    success.invoke(scheduleAction.firstOrNull { it.enabled })
                }
            } else {
                Timber.e(e)
                error.invoke()
            }
        }
    }

    /**
     * Reads up to 99 contacts under cosmic/<brandId>. Unlike getPhones, the brand document comes
     * from the caller, and no regional filter is applied.
     */
    fun getContactsByRegional(
        brandId: String?,
        success: (menus: List<BrandContact>) -> Unit,
        error: () -> Unit
    ) {
        // Without a brand id no query is made and error runs right away.
        if (brandId != null) {
            val query = firestore.collection(COLLECTION_COSMIC)
                .document(brandId)
                .collection(COLLECTION_CONTACTS)
                .limit(PHONES_LIMIT)
            query.readOnce { snapshot, e ->
                if (e == null) {
                    val type = object : TypeToken<BrandContact>() {}.type

                    snapshot?.documents?.let {
                        if (it.isEmpty()) {
                            error.invoke()
                        }

                        val phonesList = arrayListOf<BrandContact>()
                        it.forEach {
                            // A default Gson is created for each document instead of using the
                            // injected one, so settings registered on the injected instance do not
                            // apply to BrandContact.
                            val gson = Gson()
                            val json = gson.toJson(it.data)
                            val contact: BrandContact = gson.fromJson(json, type)
                            phonesList.add(contact)
                        }
                        success.invoke(phonesList)
                    }
                } else {
                    // This error branch calls error without logging, unlike the other readers in
                    // this class.
                    error.invoke()
                }
            }
        } else {
            error.invoke()
        }
    }

    /**
     * Holds the Firestore path segments, field names and query limits shared by the readers above.
     */
    companion object {
        const val COLLECTION_COSMIC = "cosmic"

        const val CONFIGURATIONS = "configurations"
        const val COLLECTION_APP_URLS = "urls"
        const val COLLECTION_APP_TEXTS = "texts"
        const val COLLECTION_IN_APP_REVIEW = "inAppReview"

        const val COLLECTION_NEWS = "news"
        const val COLLECTION_POINT_OF_CARE = "pointsOfCareV2"
        const val COLLECTION_CONTACTS = "contacts"
        const val COLLECTION_ONBOARD_CHECKIN = "onboardCheckin"
        const val COLLECTION_QUICK_LINKS = "quickLinks"
        const val COLLECTION_FACILITIES = "facilities"
        const val COLLECTION_CHECKIN_AC = "checkinAc"

        const val DOCUMENT_DEAD_SYSTEM = "deadSystem"
        const val COLLECTION_DEAD_SYSTEM = "deadSystem"

        const val COLLECTION_NOTIFICATION_WEIGHT = "noticeWeight"
        const val FEATURE_TOGGLE_MAP_NAME = "featureTogglesMinVersion"
        const val CHECK_FOR_UPDATE_MAP_NAME = "checkForUpdate"
        const val CURRENT_VERSION_MAP_NAME = "currentVersion"

        const val COLLECTION_PROFILE = "profile"
        const val COLLECTION_SENSEDIA = "sensedia"

        const val FIELD_DATE = "date"
        const val FIELD_NAME = "name"
        const val FIELD_REGIONAL = "regional"

        /**
         * Page size for getNewsCards, and also the size of the window that getNewsById searches.
         */
        const val NEWS_LIMIT = 25L
        /**
         * These limits cover onboarding, both contact readers, check-in and quick links. Each caps
         * a single read at 99 documents.
         */
        const val ONBOARD_LIMIT = 99L
        const val PHONES_LIMIT = 99L
        const val CHECKIN_AC_LIMIT = 99L
        const val QUICK_LINKS_LIMIT = 99L
    }
}
