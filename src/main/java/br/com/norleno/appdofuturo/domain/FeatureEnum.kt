package br.com.norleno.appdofuturo.domain

/**
 * Features that can ask for a review; [feature] is the name sent to the evaluation endpoint.
 */
enum class FeatureEnum(val feature: String) {
    POINT_OF_CARE("pointOfCare"),
    SCHEDULE("schedule"),
    EXAM_MANUAL("examManual"),
    RESULTS("results"),
    CONSENTS("consents"),
    MEDICINE_CONTROL("medicineControl"),
    UPDATE_EMAIL("updateEmail"),
    UPDATE_PHONE("updatePhone"),
    UPDATE_ADDRESS("updateAddress"),
    SOCIAL_NAME("socialName"),
    CHECK_IN("checkIn"),
    NEWS("news")
}
