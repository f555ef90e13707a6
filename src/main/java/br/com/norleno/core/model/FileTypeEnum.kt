/*
 * Enum of file categories whose type string equals each constant's name.
 */
package br.com.norleno.core.model

enum class FileTypeEnum(val type: String) {
    PROFILE_PICTURE("PROFILE_PICTURE"),
    RG("RG")
}
