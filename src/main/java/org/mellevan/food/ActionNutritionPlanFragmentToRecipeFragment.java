/*
 * Navigation action that sends a recipe id and a meal name to the recipe screen, from the
 * nutrition plan side. It writes the same "recipeId" and "mealName" keys as
 * ActionFoodPlanFragmentToRecipeFragment, so RecipeFragmentArgs.fromBundle reads both actions
 * alike. The two actions differ in their action id and in the type of the last constructor
 * parameter. getArguments builds the Bundle from the stored map, and equals, hashCode and toString
 * read that same map.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import org.mellevan.R;

public class ActionNutritionPlanFragmentToRecipeFragment implements NavDirections {
  private final HashMap arguments = new HashMap();

  ActionNutritionPlanFragmentToRecipeFragment(int recipeId, String mealName, NutritionRecipeActionArgsMarker marker) {
    this.arguments.put("recipeId", recipeId);
    // A null name throws before it is stored, so the map never holds a null under "mealName".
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
    // Both keys are set by the constructor, so each branch always runs and the Bundle carries two
    // entries.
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
    ActionNutritionPlanFragmentToRecipeFragment that = (ActionNutritionPlanFragmentToRecipeFragment) object;
    if (arguments.containsKey("recipeId") != that.arguments.containsKey("recipeId")) {
      return false;
    }
    if (getRecipeId() != that.getRecipeId()) {
      return false;
    }
    if (arguments.containsKey("mealName") != that.arguments.containsKey("mealName")) {
      return false;
    }
    // This is a null-safe string comparison. Since the constructor bars null, in practice it is a
    // plain equals.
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
    // Example: with recipeId 2 and a meal-name hash h, the result is 31 * (1023 + h) + actionId.
    result = 31 * result + R.id.action_nutritionPlanFragment_to_recipeFragment;
    return result;
  }

  @Override
  public String toString() {
    return "ActionNutritionPlanFragmentToRecipeFragment(actionId=" + R.id.action_nutritionPlanFragment_to_recipeFragment + "){"
        + "recipeId=" + getRecipeId()
        + ", mealName=" + getMealName()
        + "}";
  }

  @Override
  public int getActionId() {
    return R.id.action_nutritionPlanFragment_to_recipeFragment;
  }
}
