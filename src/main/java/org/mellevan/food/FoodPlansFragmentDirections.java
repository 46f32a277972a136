package org.mellevan.food;

import androidx.annotation.NonNull;

/**
 * Directions from the food-plans list: to one food plan and to one nutrition plan.
 */
public class FoodPlansFragmentDirections {
  private FoodPlansFragmentDirections() {
  }

  @NonNull
  public static ActionFoodPlansFragmentToFoodPlanFragment actionFoodPlansFragmentToFoodPlanFragment(int foodPlanId) {
    return new ActionFoodPlansFragmentToFoodPlanFragment(foodPlanId, null);
  }

  @NonNull
  public static ActionFoodPlansFragmentToNutritionPlanFragment actionFoodPlansFragmentToNutritionPlanFragment(int nutritionPlanId) {
    return new ActionFoodPlansFragmentToNutritionPlanFragment(nutritionPlanId, null);
  }
}
