/*
 * Names section kinds and converts between the constants and their string type codes, with UNKNOWN
 * for any code that matches none.
 */
package br.com.norleno.appdofuturo.domain

enum class SectionTypeEnum {
    CARD_ICON,
    CARD_HIGHLIGHT,
    CARD_IMAGE_BG,
    CARD_HEIGHT,
    CARD_TOTEM,
    CARD_LIFE_UP,
    CAROUSEL_DESCRIPTION,
    LIST_MENU,
    LIST_VERTICAL_MENU,
    CAROUSEL_IMAGE_BG,
    CARD_CHAT,
    UNKNOWN;

    /**
     * Each code equals the constant's name except for CARD_LIFE_UP, which maps to "CARD_LIFECARE".
     * UNKNOWN falls to else.
     */
    fun getType(): String {
        return when(this) {
            CARD_ICON -> "CARD_ICON"
            CARD_HIGHLIGHT -> "CARD_HIGHLIGHT"
            CARD_IMAGE_BG -> "CARD_IMAGE_BG"
            CARD_HEIGHT -> "CARD_HEIGHT"
            CAROUSEL_DESCRIPTION -> "CAROUSEL_DESCRIPTION"
            LIST_MENU -> "LIST_MENU"
            LIST_VERTICAL_MENU -> "LIST_VERTICAL_MENU"
            CAROUSEL_IMAGE_BG -> "CAROUSEL_IMAGE_BG"
            CARD_CHAT -> "CARD_CHAT"
            CARD_TOTEM -> "CARD_TOTEM"
            CARD_LIFE_UP -> "CARD_LIFECARE"
            else -> "UNKNOWN"
        }
    }

    companion object {
        /**
         * Uses an exact, case-sensitive match on getType, so "CARD_LIFECARE" gives CARD_LIFE_UP,
         * while "CARD_LIFE_UP" or "card_icon" gives UNKNOWN.
         */
        fun parseFrom(type: String?): SectionTypeEnum = entries.firstOrNull {
            it.getType() == type
        } ?: UNKNOWN
    }

}
