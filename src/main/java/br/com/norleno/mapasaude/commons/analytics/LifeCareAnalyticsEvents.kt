/*
 * Holds the literal tag strings that LifeCareAnalytics sends, grouped in the same blocks as its
 * methods.
 */
package br.com.norleno.mapasaude.commons.analytics

/**
 * These are compile-time constants, so each value is inlined where it is used. Renaming a constant
 * leaves the recorded tag unchanged, but editing a string changes the tag sent from then on.
 */
object LifeCareAnalyticsEvents {
    /**
     * Every value is its constant's name in lower case, for example SHOW_HEALTH_MAP to
     * show_health_map; new tags should follow the same pattern so names and strings match.
     */
    const val SHOW_HEALTH_MAP_DESCRIPTION = "show_health_map_description"
    const val HEALTH_MAP_DESCRIPTION_CLOSE = "health_map_description_close"
    const val HEALTH_MAP_DESCRIPTION_SCHEDULE_CLICK = "health_map_description_schedule_click"

    const val SHOW_HEALTH_MAP_EMPTY_STATE = "show_health_map_empty_state"
    const val HEALTH_MAP_EMPTY_STATE_BACK_CLICK = "health_map_empty_state_back_click"
    const val HEALTH_MAP_EMPTY_STATE_CONFIRM_CLICK = "health_map_empty_state_confirm_click"

    const val SHOW_HEALTH_MAP = "show_health_map"
    const val HEALTH_MAP_SHARE_CLICK = "health_map_share_click"
    const val HEALTH_MAP_MAXIMIZE_CLICK = "health_map_maximize_click"

    const val SHOW_HEALTH_MAP_TUTORIAL_FIRST = "show_health_map_tutorial_first"
    const val HEALTH_MAP_TUTORIAL_FIRST_CLOSE_CLICK = "health_map_tutorial_first_close_click"
    const val HEALTH_MAP_TUTORIAL_FIRST_NEXT_CLICK = "health_map_tutorial_first_next_click"

    const val SHOW_HEALTH_MAP_TUTORIAL_SECOND = "show_health_map_tutorial_second"
    const val HEALTH_MAP_TUTORIAL_SECOND_CLOSE_CLICK = "health_map_tutorial_second_close_click"
    const val HEALTH_MAP_TUTORIAL_SECOND_BACK_CLICK = "health_map_tutorial_second_back_click"
    const val HEALTH_MAP_TUTORIAL_SECOND_NEXT_CLICK = "health_map_tutorial_second_next_click"

    const val SHOW_HEALTH_MAP_TUTORIAL_THIRD = "show_health_map_tutorial_third"
    const val HEALTH_MAP_TUTORIAL_THIRD_BACK_CLICK = "health_map_tutorial_third_back_click"
    const val HEALTH_MAP_TUTORIAL_CONFIRM_CLICK = "health_map_tutorial_confirm_click"
}
