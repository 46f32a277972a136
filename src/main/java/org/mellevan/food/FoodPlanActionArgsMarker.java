/*
 * Empty class that serves as a constructor parameter type for the food plan navigation actions.
 */
package org.mellevan.food;

class FoodPlanActionArgsMarker {
}
