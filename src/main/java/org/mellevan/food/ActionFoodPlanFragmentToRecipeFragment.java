/*
 * Navigation action that sends a recipe id and a meal name to the recipe screen. The constructor
 * stores both values in a map. getArguments copies them into a Bundle under "recipeId" and
 * "mealName", which are the keys RecipeFragmentArgs.fromBundle requires. getActionId names the
 * action resource to navigate by. equals, hashCode and toString all read the same map.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import org.mellevan.R;

public class ActionFoodPlanFragmentToRecipeFragment implements NavDirections {
  /**
   * Holds a boxed Integer under "recipeId" and a String under "mealName". The constructor fills
   * both keys and there is no setter, so every containsKey check in this class finds its key.
   */
  private final HashMap arguments = new HashMap();

  ActionFoodPlanFragmentToRecipeFragment(int recipeId, String mealName, RecipeActionArgsMarker marker) {
    this.arguments.put("recipeId", recipeId);
    // Rejecting null here means getMealName never returns null on any instance, and the Bundle
    // always gets a real string.
    if (mealName == null) {
      throw new IllegalArgumentException("Argument \"mealName\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("mealName", mealName);
  }

  @Override
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("recipeId")) {
      int recipeId = (int) arguments.get("recipeId");
      __result.putInt("recipeId", recipeId);
    }
    if (arguments.containsKey("mealName")) {
      String mealName = (String) arguments.get("mealName");
      __result.putString("mealName", mealName);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getMealName() {
    return (String) arguments.get("mealName");
  }

  public int getRecipeId() {
    // The cast unboxes the stored Integer. The key is present from construction, so this cannot
    // fail with a null value.
    return (int) arguments.get("recipeId");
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
    ActionFoodPlanFragmentToRecipeFragment that = (ActionFoodPlanFragmentToRecipeFragment) object;
    if (arguments.containsKey("recipeId") != that.arguments.containsKey("recipeId")) {
      return false;
    }
    if (getRecipeId() != that.getRecipeId()) {
      return false;
    }
    if (arguments.containsKey("mealName") != that.arguments.containsKey("mealName")) {
      return false;
    }
    if (getMealName() != null ? !getMealName().equals(that.getMealName()) : that.getMealName() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getRecipeId();
    result = 31 * result + (getMealName() != null ? getMealName().hashCode() : 0);
    // The action id is part of the hash, so for the same two values this differs from
    // RecipeFragmentArgs.hashCode, which leaves it out.
    result = 31 * result + R.id.action_foodPlanFragment_to_recipeFragment;
    return result;
  }

  @Override
  public String toString() {
    return "ActionFoodPlanFragmentToRecipeFragment(actionId=" + R.id.action_foodPlanFragment_to_recipeFragment + "){"
        + "recipeId=" + getRecipeId()
        + ", mealName=" + getMealName()
        + "}";
  }

  @Override
  public int getActionId() {
    return R.id.action_foodPlanFragment_to_recipeFragment;
  }
}
