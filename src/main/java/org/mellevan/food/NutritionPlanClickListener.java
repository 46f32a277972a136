/*
 * Click handler for a nutrition plan row. On each click it reads the holder's current adapter
 * position and passes the plan at that index in the adapter's list to the adapter's listener.
 */
package org.mellevan.food;

import android.view.View;

import org.mellevan.model.NutritionPlan;

final class NutritionPlanClickListener implements View.OnClickListener {
    NutritionPlanClickListener(NutritionPlanAdapter adapter, NutritionPlanAdapter.NutritionPlanViewHolder holder) {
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
        // The position is used directly as an index into getPlans, so the list has to match the
        // rows on screen when the click happens.
        this.adapter.getListener().onNutritionPlanClick((NutritionPlan) this.adapter.getPlans().get(position));
    }
    final NutritionPlanAdapter adapter;
    final NutritionPlanAdapter.NutritionPlanViewHolder holder;
}
