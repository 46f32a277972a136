/*
 * Empty class used as a constructor parameter type by the food plan recipe action.
 */
package org.mellevan.food;

class RecipeActionArgsMarker {
}
