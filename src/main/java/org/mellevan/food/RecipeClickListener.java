/*
 * Click handler for a recipe row. On click, the holder's current adapter position indexes the
 * recipe list of the adapter's nutrition plan, and the recipe found there goes to the adapter's
 * listener.
 */
package org.mellevan.food;

import android.view.View;

import org.mellevan.model.Recipe;

final class RecipeClickListener implements View.OnClickListener {
    RecipeClickListener(RecipeAdapter adapter, RecipeAdapter.RecipeViewHolder holder) {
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
        // The position indexes getNutritionPlan().getRecipes(), so that list must match the order
        // of the rows.
        this.adapter.getListener().onRecipeClick((Recipe) this.adapter.getNutritionPlan().getRecipes().get(position));
    }
    final RecipeAdapter adapter;
    final RecipeAdapter.RecipeViewHolder holder;
}
