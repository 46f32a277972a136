/*
 * Click handler for a meal-plan view holder and a recipe. It posts a
 * `SHOW_MACROS_OR_RECIPE_FRAGMENT` `EventRecord` on the default EventBus, which carries a
 * `CustomRecipe` copied from the recipe.
 */
package org.mellevan.diary;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.mellevan.model.Recipe;
import org.mellevan.util.CallbackEventID;
import org.mellevan.util.CustomRecipe;
import org.mellevan.util.EventRecord;

final class MealRecipeTapListener implements View.OnClickListener {
   final MealDiaryAdapter.MealPlanViewHolder holder;
   final Recipe recipe;

   @Override
   public final void onClick(View it) {
       // The date in milliseconds and the meal name come from the holder's adapter as it is at the
       // moment of the click. The recipe's id, macros, calories and name are copied into the new
       // `CustomRecipe`.
       EventBus.getDefault().post(new EventRecord(
               CallbackEventID.SHOW_MACROS_OR_RECIPE_FRAGMENT.getValue(),
               holder.adapter.getDate().getTime(),
               0,
               new CustomRecipe(
                       this.recipe.getId(),
                       this.recipe.getCarbs(),
                       this.recipe.getFat(),
                       this.recipe.getProtein(),
                       this.recipe.getCalories(),
                       this.recipe.getName(),
                       this.holder.adapter.getMealName(),
                       true,
                       false,
                       false), 4));
   }

   /**
    * Stores the holder and the recipe that `onClick` reads.
    */
   MealRecipeTapListener(MealDiaryAdapter.MealPlanViewHolder holder, Recipe recipe) {
      this.holder = holder;
      this.recipe = recipe;
   }
}
