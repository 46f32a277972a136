/*
 * Reads the food plan id on the receiving screen. fromBundle copies the int stored under
 * "foodPlanId" into a private map and throws IllegalArgumentException when the key is absent. The
 * constructor is private, so fromBundle is the only way to get an instance, and every instance
 * holds the id.
 */
package org.mellevan.food;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FoodPlanFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FoodPlanFragmentArgs() {
  }

  public static FoodPlanFragmentArgs fromBundle(Bundle bundle) {
    FoodPlanFragmentArgs __result = new FoodPlanFragmentArgs();
    // Sets this class's loader on the bundle before any value is read from it.
    bundle.setClassLoader(FoodPlanFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("foodPlanId")) {
      int foodPlanId;
      // Only reached when the key exists. A missing key throws below instead of quietly yielding
      // getInt's default of 0.
      foodPlanId = bundle.getInt("foodPlanId");
      __result.arguments.put("foodPlanId", foodPlanId);
    } else {
      throw new IllegalArgumentException("Required argument \"foodPlanId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getFoodPlanId() {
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
    FoodPlanFragmentArgs that = (FoodPlanFragmentArgs) object;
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
    // The hash has no action id. For example, a foodPlanId of 7 gives 31 + 7 = 38.
    result = 31 * result + getFoodPlanId();
    return result;
  }

  @Override
  public String toString() {
    return "FoodPlanFragmentArgs{"
        + "foodPlanId=" + getFoodPlanId()
        + "}";
  }
}
