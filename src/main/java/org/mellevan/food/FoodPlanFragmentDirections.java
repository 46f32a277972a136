package org.mellevan.food;

import androidx.annotation.NonNull;

/**
 * Directions from a food plan (its days page) to a recipe.
 */
public class FoodPlanFragmentDirections {
  private FoodPlanFragmentDirections() {
  }

  @NonNull
  public static ActionFoodPlanFragmentToRecipeFragment actionFoodPlanFragmentToRecipeFragment(int recipeId, @NonNull String mealName) {
    return new ActionFoodPlanFragmentToRecipeFragment(recipeId, mealName, null);
  }
}
