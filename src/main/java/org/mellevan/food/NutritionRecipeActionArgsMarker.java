/*
 * Empty class used as a constructor parameter type by the nutrition plan recipe action.
 */
package org.mellevan.food;

class NutritionRecipeActionArgsMarker {
}
