/*
 * Keeps the points of care and thumbnails given to init and publishes the subset whose name or
 * formatted address contains the search text. Both sides are compared after stripping accents and
 * lowercasing. Each filterText call posts the matching points, then the thumbnails whose id
 * belongs to one of them, in the thumbnails' own order.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.PointOfCare
import java.text.Normalizer
import java.util.Locale
import javax.inject.Inject

/**
 * Filters the given points of care by a text in their name or address (case and accents
 * ignored); the images follow the points shown.
 */
class PointsOfCareSearchViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    private var pointsOfCare: List<PointOfCare> = emptyList()
    private var images: List<DownloadingThumbnail> = emptyList()
    /**
     * Last text given to filterText, kept so init can re-apply it.
     */
    private var text: String = ""

    private val pointsOfCareObservable = MutableLiveData<List<PointOfCare>?>()
    val pointsOfCareImageObservable = MutableLiveData<List<DownloadingThumbnail>>()

    fun getPointsOfCareObservable(): LiveData<List<PointOfCare>?> = pointsOfCareObservable

    /**
     * Replaces both sources and re-runs the current filter; with no text yet, it posts every
     * point.
     */
    fun init(pointsOfCare: List<PointOfCare>, images: List<DownloadingThumbnail>) {
        this.pointsOfCare = pointsOfCare
        this.images = images
        filterText(text)
    }

    /**
     * True only when the kept text has a non-whitespace character.
     */
    fun filterActive(): Boolean = text.isNotBlank()

    /**
     * A blank query keeps every point. Example: "São" normalizes to "sao", which is contained in
     * "sao paulo" from the name "SAO PAULO", so that point matches.
     */
    fun filterText(text: String) {
        this.text = text
        val query = normalize(text)
        val found = if (query.isBlank()) pointsOfCare else pointsOfCare.filter {
            normalize(it.name.orEmpty()).contains(query) ||
                normalize(it.address?.getFormatAddress(true).orEmpty()).contains(query)
        }
        // postValue may be called off the main thread; values posted in quick succession may reach
        // observers only as the last one.
        pointsOfCareObservable.postValue(found)
        val ids = found.map { it.id }.toSet()
        pointsOfCareImageObservable.postValue(images.filter { it.id in ids })
    }

    /**
     * Blank text sends no event.
     */
    fun sendTagPointOfCareSearch(text: String) {
        if (text.isNotBlank()) analytics.addEvent("point_of_care_search").track()
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks (\p{Mn}), which are
     * removed; Locale.ROOT keeps lowercasing independent of the device language. Example: "Ébano"
     * becomes "ebano".
     */
    private fun normalize(value: String) =
        Normalizer.normalize(value, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase(Locale.ROOT)
}
