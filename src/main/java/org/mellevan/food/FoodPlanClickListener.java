/*
 * Click handler for a food plan row. When clicked, it reads the holder's current adapter position
 * and passes the plan at that index in the adapter's list to the adapter's listener.
 */
package org.mellevan.food;

import android.view.View;

import org.mellevan.model.FoodPlan;

final class FoodPlanClickListener implements View.OnClickListener {
    FoodPlanClickListener(FoodPlanAdapter adapter, FoodPlanAdapter.FoodPlanViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        // The position is read at click time. A NO_POSITION value of -1 is ignored.
        int position = this.holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        // The position indexes getPlans directly, so that list must line up with the rows the
        // adapter shows.
        this.adapter.getListener().onFoodPlanClick((FoodPlan) this.adapter.getPlans().get(position));
    }
    final FoodPlanAdapter adapter;
    final FoodPlanAdapter.FoodPlanViewHolder holder;
}
