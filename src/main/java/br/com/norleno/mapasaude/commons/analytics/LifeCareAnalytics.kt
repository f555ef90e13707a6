/*
 * Sends fixed analytics tags for the health map description, empty state, map screen and three
 * tutorial steps. Each public sendTag method passes one constant from LifeCareAnalyticsEvents to
 * the private track helper, which hands it to the injected TelvetraAnalytics. The class holds no
 * state of its own, so the methods can be called in any order and from any screen that has an
 * instance.
 */
package br.com.norleno.mapasaude.commons.analytics

import br.com.norleno.core.analytics.TelvetraAnalytics

/**
 * Responsible to take care of tracking events
 *
 * It's important to update `LifeCareAnalyticsEvents` with all new events.
 */
class LifeCareAnalytics constructor(
    private val analytics: TelvetraAnalytics,
) {
    /**
     * Makes one addEvent call and then one track call for each invocation. Nothing here buffers or
     * deduplicates tags, so calling a sendTag method twice, for example from a recomposition,
     * passes the same tag twice.
     */
    private fun track(tag: String) {
        analytics.addEvent(tag).track()
    }

    fun sendTagShowHealthMapDescription() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP_DESCRIPTION)
    }

    fun sendTagHealthMapDescriptionClose() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_DESCRIPTION_CLOSE)
    }

    fun sendTagHealthMapDescriptionScheduleClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_DESCRIPTION_SCHEDULE_CLICK)
    }


    fun sendTagShowHealthMapEmptyState() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP_EMPTY_STATE)
    }

    fun sendTagHealthMapEmptyStateBackClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_EMPTY_STATE_BACK_CLICK)
    }

    fun sendTagHealthMapEmptyStateConfirmClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_EMPTY_STATE_CONFIRM_CLICK)
    }


    fun sendTagShowHealthMap() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP)
    }

    fun sendTagHealthMapShareClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_SHARE_CLICK)
    }

    fun sendTagHealthMapMaximizeClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_MAXIMIZE_CLICK)
    }


    fun sendTagShowHealthMapTutorialFirst() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP_TUTORIAL_FIRST)
    }

    fun sendTagHealthMapTutorialFirstCloseClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_FIRST_CLOSE_CLICK)
    }

    fun sendTagHealthMapTutorialFirstNextClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_FIRST_NEXT_CLICK)
    }


    fun sendTagShowHealthMapTutorialSecond() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP_TUTORIAL_SECOND)
    }

    fun sendTagHealthMapTutorialSecondCloseClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_SECOND_CLOSE_CLICK)
    }

    fun sendTagHealthMapTutorialSecondBackClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_SECOND_BACK_CLICK)
    }

    fun sendTagHealthMapTutorialSecondNextClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_SECOND_NEXT_CLICK)
    }


    fun sendTagShowHealthMapTutorialThird() {
        track(LifeCareAnalyticsEvents.SHOW_HEALTH_MAP_TUTORIAL_THIRD)
    }

    fun sendTagHealthMapTutorialThirdBackClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_THIRD_BACK_CLICK)
    }

    /**
     * The tag name has no step number, so the confirm event alone does not record which tutorial
     * step it was sent from.
     */
    fun sendTagHealthMapTutorialConfirmClick() {
        track(LifeCareAnalyticsEvents.HEALTH_MAP_TUTORIAL_CONFIRM_CLICK)
    }
}
