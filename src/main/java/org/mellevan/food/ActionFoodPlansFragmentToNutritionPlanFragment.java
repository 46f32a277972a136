/*
 * Navigation action that sends one int, the nutrition plan id, to the nutrition plan screen. The
 * constructor stores the id in a map. getArguments copies it into a Bundle under
 * "nutritionPlanId", the key NutritionPlanFragmentArgs.fromBundle requires. getActionId returns
 * the action resource id. Equality uses only the stored id, and the hash adds the action id on
 * top.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import org.mellevan.R;

public class ActionFoodPlansFragmentToNutritionPlanFragment implements NavDirections {
  private final HashMap arguments = new HashMap();

  ActionFoodPlansFragmentToNutritionPlanFragment(int nutritionPlanId, FoodPlanActionArgsMarker marker) {
    this.arguments.put("nutritionPlanId", nutritionPlanId);
  }

  @Override
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // The constructor always puts this key, so the check only guards the cast and unboxing below.
    if (arguments.containsKey("nutritionPlanId")) {
      int nutritionPlanId = (int) arguments.get("nutritionPlanId");
      __result.putInt("nutritionPlanId", nutritionPlanId);
    }
    return __result;
  }

  public int getNutritionPlanId() {
    return (int) arguments.get("nutritionPlanId");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ActionFoodPlansFragmentToNutritionPlanFragment that = (ActionFoodPlansFragmentToNutritionPlanFragment) object;
    if (arguments.containsKey("nutritionPlanId") != that.arguments.containsKey("nutritionPlanId")) {
      return false;
    }
    if (getNutritionPlanId() != that.getNutritionPlanId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getNutritionPlanId();
    // Example: with nutritionPlanId 0 the result is 31 * 31 + actionId, which is 961 + actionId.
    result = 31 * result + R.id.action_foodPlansFragment_to_nutritionPlanFragment;
    return result;
  }

  @Override
  public String toString() {
    return "ActionFoodPlansFragmentToNutritionPlanFragment(actionId=" + R.id.action_foodPlansFragment_to_nutritionPlanFragment + "){"
        + "nutritionPlanId=" + getNutritionPlanId()
        + "}";
  }

  @Override
  public int getActionId() {
    return R.id.action_foodPlansFragment_to_nutritionPlanFragment;
  }
}
