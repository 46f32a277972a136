/*
 * Lists the event kinds with the integers sent as event_type and maps each kind to an optional
 * analytics event. fromValue turns a raw integer, such as Event.eventTypeId, back into a constant.
 */
package org.mellevan.model

import org.mellevan.core.Analytics

/**
 * Event types; [value] is the integer sent as `event_type`.
 */
enum class EventType(val value: Int) {

    /**
     * fromValue returns this for null or unmatched values, and it maps to no analytics event.
     */
    Unknown(0),

    // User Events
    UserRegistered(1),

    ProgramSubscribe(101),
    ProgramUnsubscribe(102),
    MealplanSubscribe(201),
    MealplanUnsubscribe(202),
    WorkoutComplete(103),
    YogaSubscription(105),
    SessionComplete(302),
    RecipeConsumed(203),
    RecipeAdded(204),

    // Measures Events
    SelfieTaken(401),
    WeightNoted(402),

    // Tracker Events
    WaterConsumed(501),
    UserActive(601),

    // Food Tracker Events
    FoodItemConsumed(701),

    // Exercise Events
    RegisterSteps(702);

    /**
     * The when has no else branch, so a new constant fails to compile until it gets a branch here.
     * Six constants map to an analytics event and the rest return null.
     */
    val analytics
        get(): Analytics.Event? = when(this) {
            UserRegistered -> null
            ProgramSubscribe -> null
            ProgramUnsubscribe -> null
            WorkoutComplete -> Analytics.Event.WorkoutComplete
            MealplanSubscribe -> null
            MealplanUnsubscribe -> null
            RecipeConsumed -> Analytics.Event.RecipeConsumed
            RecipeAdded -> Analytics.Event.RecipeAdded
            SelfieTaken -> Analytics.Event.SelfieTaken
            WeightNoted -> null
            WaterConsumed -> Analytics.Event.WaterConsumed
            UserActive -> null
            FoodItemConsumed -> Analytics.Event.FoodItemConsumed
            RegisterSteps -> null
            YogaSubscription -> null
            SessionComplete -> null
            Unknown -> null
        }

    companion object {
        /**
         * Scans values() in order: 302 gives SessionComplete, while 999 or null gives Unknown.
         */
        fun fromValue(value: Int?) = values().firstOrNull { it.value == value }
                ?: Unknown
    }
}
