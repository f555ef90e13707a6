// Stand-in for Cloud Firestore's Query (not served on Maven Central): filters, orders and limits the data file's documents.
package com.google.firebase.firestore

/**
 * Like Firestore, the parts apply in one order whatever order they were added in: equality
 * filters, then ordering (documents without an ordered field are left out, ties go by document
 * id), then the startAfter cursor, then the limit. Without orderBy, documents come by id.
 */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: List<String>,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val cursor: DocumentSnapshot? = null,
    private val max: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, path, filters + (field to value), orders, cursor, max)

    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, path, filters, orders + (field to direction), cursor, max)

    fun startAfter(snapshot: DocumentSnapshot): Query =
        Query(firestore, path, filters, orders, snapshot, max)

    fun limit(limit: Long): Query = Query(firestore, path, filters, orders, cursor, limit)

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.deliver(listener) { QuerySnapshot(run()) }

    private fun run(): List<DocumentSnapshot> {
        val found = firestore.documents(path)
            .filter { document -> filters.all { (field, value) -> same(document.data?.get(field), value) } }
            .filter { document -> orders.all { (field, _) -> document.data?.containsKey(field) == true } }
            .sortedWith { a, b -> compare(a, b) }
            .filter { document -> cursor == null || compare(document, cursor) > 0 }
        return if (max == null) found else found.take(max.toInt())
    }

    private fun compare(a: DocumentSnapshot, b: DocumentSnapshot): Int {
        for ((field, direction) in orders) {
            val byField = compareFields(a.data?.get(field), b.data?.get(field))
            if (byField != 0) return if (direction == Direction.DESCENDING) -byField else byField
        }
        val byId = a.id.compareTo(b.id)
        return if (orders.lastOrNull()?.second == Direction.DESCENDING) -byId else byId
    }

    private fun same(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    /** Firestore's order of kinds: null, booleans, numbers, strings, then anything else. */
    private fun compareFields(a: Any?, b: Any?): Int {
        val byKind = kind(a).compareTo(kind(b))
        if (byKind != 0) return byKind
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            else -> a.toString().compareTo(b.toString())
        }
    }

    private fun kind(value: Any?): Int = when (value) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is String -> 3
        else -> 4
    }
}
