/*
 * Reads a recipe id and a meal name on the recipe screen, under the keys both recipe navigation
 * actions write. fromBundle requires both keys and a non-null name, and throws
 * IllegalArgumentException otherwise, so every instance holds both values. The constructor is
 * private, so fromBundle is the only way to create one. The getters, equals, hashCode and toString
 * then read the private map.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RecipeFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private RecipeFragmentArgs() {
  }

  public static RecipeFragmentArgs fromBundle(Bundle bundle) {
    RecipeFragmentArgs __result = new RecipeFragmentArgs();
    // Gives the bundle this class's loader before any of its values are read.
    bundle.setClassLoader(RecipeFragmentArgs.class.getClassLoader());
    // recipeId is checked first. A bundle missing both keys therefore reports recipeId, and
    // mealName is never examined.
    if (bundle.containsKey("recipeId")) {
      int recipeId;
      recipeId = bundle.getInt("recipeId");
      __result.arguments.put("recipeId", recipeId);
    } else {
      throw new IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("mealName")) {
      String mealName;
      mealName = bundle.getString("mealName");
      // The key can be present with a null value, and getString then returns null. That case is
      // rejected here, the same way as an absent key.
      if (mealName == null) {
        throw new IllegalArgumentException("Argument \"mealName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mealName", mealName);
    } else {
      throw new IllegalArgumentException("Required argument \"mealName\" is missing and does not have an android:defaultValue");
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
    RecipeFragmentArgs that = (RecipeFragmentArgs) object;
    if (arguments.containsKey("recipeId") != that.arguments.containsKey("recipeId")) {
      return false;
    }
    if (getRecipeId() != that.getRecipeId()) {
      return false;
    }
    if (arguments.containsKey("mealName") != that.arguments.containsKey("mealName")) {
      return false;
    }
    // Null-safe comparison. fromBundle bars a null name, so both sides are always non-null
    // strings.
    if (getMealName() != null ? !getMealName().equals(that.getMealName()) : that.getMealName() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getRecipeId();
    // No action id is mixed in. With recipeId 2 and a name hash h, the result is 31 * 33 + h,
    // which is 1023 + h.
    result = 31 * result + (getMealName() != null ? getMealName().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RecipeFragmentArgs{"
        + "recipeId=" + getRecipeId()
        + ", mealName=" + getMealName()
        + "}";
  }
}
