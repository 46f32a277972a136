/*
 * Click handler for a grocery ingredient row. Each click builds a new Groceries from the
 * ingredient's id and getIngredient value, the adapter's food plan and day ids, and the constant
 * true, then passes it to the adapter's onGroceryClick callback.
 */
package org.mellevan.food;

import android.view.View;

import org.mellevan.database.Groceries;
import org.mellevan.model.FoodPlanWeekIngredient;

final class GroceryItemClickListener implements View.OnClickListener {
    GroceryItemClickListener(FoodPlanGroceryRecyclerViewAdapter.IngredientViewHolder holder, FoodPlanWeekIngredient ingredient) {
        this.holder = holder;
        this.ingredient = ingredient;
    }

    @Override
    public final void onClick(View it) {
        // The ingredient is fixed when the listener is built, but the plan and day ids are read
        // from the adapter at click time.
        Groceries groceries = new Groceries(this.ingredient.getId(), this.holder.adapter.getFoodPlanId(), this.holder.adapter.getDayId(), this.ingredient.getIngredient(), true);

        holder.adapter.getOnGroceryClick().invoke(groceries);
    }
    final FoodPlanGroceryRecyclerViewAdapter.IngredientViewHolder holder;
    final FoodPlanWeekIngredient ingredient;
}
