/*
 * Reads the nutrition plan id on the receiving screen. fromBundle requires an int under
 * "nutritionPlanId", which the nutrition plan action writes, and throws IllegalArgumentException
 * if the key is absent. The constructor is private, so fromBundle is the only way to build an
 * instance. Each instance therefore holds the id, and the getter and the equality methods rely on
 * it being there.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NutritionPlanFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NutritionPlanFragmentArgs() {
  }

  public static NutritionPlanFragmentArgs fromBundle(Bundle bundle) {
    NutritionPlanFragmentArgs __result = new NutritionPlanFragmentArgs();
    // Puts this class's loader on the bundle before reading, so unparcelling uses it.
    bundle.setClassLoader(NutritionPlanFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("nutritionPlanId")) {
      int nutritionPlanId;
      // This line runs only after the key check. An absent key takes the throwing branch rather
      // than returning getInt's default of 0.
      nutritionPlanId = bundle.getInt("nutritionPlanId");
      __result.arguments.put("nutritionPlanId", nutritionPlanId);
    } else {
      throw new IllegalArgumentException("Required argument \"nutritionPlanId\" is missing and does not have an android:defaultValue");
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
    NutritionPlanFragmentArgs that = (NutritionPlanFragmentArgs) object;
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
    // The action id is not mixed in here. For example, nutritionPlanId 4 hashes to 31 + 4 = 35.
    result = 31 * result + getNutritionPlanId();
    return result;
  }

  @Override
  public String toString() {
    return "NutritionPlanFragmentArgs{"
        + "nutritionPlanId=" + getNutritionPlanId()
        + "}";
  }
}
