package org.mellevan.food;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import org.mellevan.model.FoodPlan;

/**
 * Orders food plans by id, the order the plans were made in. FoodPlanAdapter sorts by it first, so it breaks the ties
 * of the FoodPlanComparator order.
 */
public final class FoodPlanOrderComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        FoodPlan plan1 = (FoodPlan) a;
        FoodPlan plan2 = (FoodPlan) b;
        return ComparisonsKt.compareValues(plan1.getId(), plan2.getId());
    }
}
