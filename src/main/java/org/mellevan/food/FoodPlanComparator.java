package org.mellevan.food;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import org.mellevan.model.FoodPlan;

/**
 * Compares two specified values for order. Returns zero if the values are equal, a negative number
 * if `a` is less than `b` or a positive value if `a` is greater than `b`.
 */
public final class FoodPlanComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        // Both casts throw ClassCastException for anything but FoodPlan. This holds whatever T is.
        FoodPlan plan1 = (FoodPlan) a;
        FoodPlan plan2 = (FoodPlan) b;
        Integer typeIdA = plan1.getFoodPlanTypeId();
        Integer typeIdB = plan2.getFoodPlanTypeId();
        // compareValues orders plans by type id, and a null id sorts before any non-null id.
        return ComparisonsKt.compareValues(typeIdA, typeIdB);
    }
}
