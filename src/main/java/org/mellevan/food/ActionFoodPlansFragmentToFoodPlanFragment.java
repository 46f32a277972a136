/*
 * Navigation action that sends one int, the food plan id, to the food plan screen. The constructor
 * stores the id in a map. getArguments writes it into a Bundle under "foodPlanId", where
 * FoodPlanFragmentArgs.fromBundle reads it back. getActionId returns the action resource id.
 * equals compares only the id, and hashCode also mixes in the action id.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import org.mellevan.R;

public class ActionFoodPlansFragmentToFoodPlanFragment implements NavDirections {
  private final HashMap arguments = new HashMap();

  ActionFoodPlansFragmentToFoodPlanFragment(int foodPlanId, FoodPlanActionArgsMarker marker) {
    this.arguments.put("foodPlanId", foodPlanId);
  }

  @Override
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("foodPlanId")) {
      int foodPlanId = (int) arguments.get("foodPlanId");
      __result.putInt("foodPlanId", foodPlanId);
    }
    return __result;
  }

  public int getFoodPlanId() {
    // Unboxes the stored Integer. The constructor always stores it, so the key is never missing.
    return (int) arguments.get("foodPlanId");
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
    ActionFoodPlansFragmentToFoodPlanFragment that = (ActionFoodPlansFragmentToFoodPlanFragment) object;
    if (arguments.containsKey("foodPlanId") != that.arguments.containsKey("foodPlanId")) {
      return false;
    }
    if (getFoodPlanId() != that.getFoodPlanId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getFoodPlanId();
    // Example: with foodPlanId 5 the result is 31 * (31 + 5) + actionId, which is 1116 + actionId.
    result = 31 * result + R.id.action_foodPlansFragment_to_foodPlanFragment;
    return result;
  }

  @Override
  public String toString() {
    return "ActionFoodPlansFragmentToFoodPlanFragment(actionId=" + R.id.action_foodPlansFragment_to_foodPlanFragment + "){"
        + "foodPlanId=" + getFoodPlanId()
        + "}";
  }

  @Override
  public int getActionId() {
    return R.id.action_foodPlansFragment_to_foodPlanFragment;
  }
}
