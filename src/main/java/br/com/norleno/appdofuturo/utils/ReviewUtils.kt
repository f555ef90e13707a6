/*
 * Keeps the review-prompt state in SharedPref under four keys: one feature tag and the review
 * configurations, both as Gson JSON, plus a next-allowed date string and a count of results views.
 * shouldShowReview is the gate: saveResultsView increments the counter only while it returns true.
 * saveLastDateView pushes the stored date forward by minDaysAfter days and resets the counter,
 * which closes the gate until that day. Reads catch parse errors and fall back to null, a default
 * ReviewConfigurations or false, so callers never see an exception.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.ReviewConfigurations
import br.com.norleno.appdofuturo.domain.ReviewFeatureConfig
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.addDays
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

object ReviewUtils {

    // Review Module keys
    const val REVIEW_CONFIGS_PREF = "reviewConfigsPref"
    const val REVIEW_FEATURE_CONFIGS_PREF = "reviewFeatureConfigsPref"
    const val REVIEW_NEXT_DATE_VIEW = "reviewNextDateView"
    const val REVIEW_RESULTS_COUNT = "reviewResultsCount"
    const val DATE_FORMAT = "yyyy-MM-dd"

    // Feature for the review module
    fun storeFeatureReview(sharedPref: SharedPref, featureEnum: FeatureEnum) {
        // Only the feature is passed, so any other ReviewFeatureConfig fields keep their
        // constructor defaults.
        val reviewFeatureConfig = ReviewFeatureConfig(feature = featureEnum)
        val json = Gson().toJson(reviewFeatureConfig)
        // Overwrites the previous value, so only one feature is remembered at a time.
        sharedPref.put(REVIEW_FEATURE_CONFIGS_PREF, json)
    }

    fun getCurrentFeature(sharedPref: SharedPref): FeatureEnum? {
        try {
            val json = sharedPref.getString(REVIEW_FEATURE_CONFIGS_PREF)
            // Gson returns null for an empty string, so after clearReviewFeature this yields null
            // and the method returns null.
            val reviewFeatureConfig = Gson().fromJson(
                json,
                ReviewFeatureConfig::class.java
            )

            reviewFeatureConfig?.let {
                return reviewFeatureConfig.feature
            }

        } catch (e: Exception) {
            // Malformed JSON is logged and treated as if no feature were stored.
            Timber.e(e)
        }

        return null
    }

    fun clearReviewFeature(sharedPref: SharedPref) {
        // The key is kept with an empty value rather than removed, and readers treat that as
        // absent.
        sharedPref.put(REVIEW_FEATURE_CONFIGS_PREF, "")
    }


    fun storeReviewConfigurations(sharedPref: SharedPref, reviewConfigurations: ReviewConfigurations) {
        val json = Gson().toJson(reviewConfigurations)
        sharedPref.put(REVIEW_CONFIGS_PREF, json)
    }

    fun getConfigurations(sharedPref: SharedPref): ReviewConfigurations {
        try {
            val json = sharedPref.getString(REVIEW_CONFIGS_PREF)
            val reviewConfigurations = Gson().fromJson(
                json,
                ReviewConfigurations::class.java
            )

            reviewConfigurations?.let {
                return reviewConfigurations
            }

        } catch (e: Exception) {
            Timber.e(e)
        }

        // Reached when nothing is stored or parsing fails, so the result is never null.
        return ReviewConfigurations()
    }

    // Results Views Counter
    fun saveResultsView(sharedPref: SharedPref) {
        // Views are counted only while the review is due, so views before the next allowed date
        // are not added.
        if (shouldShowReview(sharedPref)) {
            sharedPref.put(REVIEW_RESULTS_COUNT, getResultsView(sharedPref) + 1)
        }
    }

    fun getResultsView(sharedPref: SharedPref): Int {
        return sharedPref.getInt(REVIEW_RESULTS_COUNT)
    }

    fun saveLastDateView(sharedPref: SharedPref) {
        try {
            val reviewConfigurations = getConfigurations(sharedPref)

            // Formatting today and parsing it back drops the time of day; for example, a call at
            // 15:30 yields midnight of the same day.
            val today = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())
            val dateToStore = SimpleDateFormat(DATE_FORMAT).parse(today)

            sharedPref.put(
                REVIEW_NEXT_DATE_VIEW,
                getNextDate(dateToStore, reviewConfigurations.minDaysAfter)
            )
            // The counter restarts at zero with each new date, so counting begins again for the
            // next window.
            sharedPref.put(REVIEW_RESULTS_COUNT, 0)
        } catch (_: ParseException) {
        }
    }

    /**
     * Returns true when no date is stored, or when today falls on or after the stored date; any
     * error leaves it false.
     */
    fun shouldShowReview(sharedPref: SharedPref): Boolean {
        var shouldShow = false

        try {
            val lastCheckView = sharedPref.getString(REVIEW_NEXT_DATE_VIEW)

            // No stored date means no review has been recorded yet, so one may be shown at once.
            if (lastCheckView.isNullOrEmpty()) {
                shouldShow = true

            } else {
                val today = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())

                // Both strings are parsed by the same formatter into midnight values, so they
                // compare by calendar day only.
                val formatter = SimpleDateFormat(DATE_FORMAT)
                val lastCheckViewDate = formatter.parse(lastCheckView)
                val todayDate = formatter.parse(today)

                // A stored date equal to today's date already counts as due.
                if (todayDate != null && (todayDate.after(lastCheckViewDate) || todayDate == lastCheckViewDate)) {
                    shouldShow = true
                }
            }

        } catch (_: Exception) {
        }

        return shouldShow
    }

    /**
     * If no date can be produced or formatting throws, the result is an empty string, and once
     * stored, shouldShowReview treats it as due.
     */
    private fun getNextDate(lastDateView: Date?, configDaysDuration: Int): String {
        return try {
            val nextDate = lastDateView?.addDays(configDaysDuration)

            SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(nextDate)

        } catch (_: java.lang.Exception) {
            ""
        }
    }

}
