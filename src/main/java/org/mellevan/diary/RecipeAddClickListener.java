/*
 * Click handler for a `MacrosFragment` and a `CustomRecipe`. It builds a `RecipeAdded` event
 * filled with the recipe's name, macros and meal name, then posts an `ADD_EVENT` `EventRecord` on
 * the default EventBus using the date and recipe from the fragment's arguments.
 */
package org.mellevan.diary;

import android.view.View;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.mellevan.model.Event;
import org.mellevan.model.EventType;
import org.mellevan.util.CallbackEventID;
import org.mellevan.util.CustomRecipe;
import org.mellevan.util.DateHelper;
import org.mellevan.util.EventRecord;

final class RecipeAddClickListener implements View.OnClickListener {
   final MacrosFragment fragment;
   final CustomRecipe recipe;

   @Override
   public final void onClick(View it) {
      Event newEvent = null;
      // When the fragment's date is today, the event is stamped with the current time; for any
      // other day, the fragment's date is used unchanged.
      if (DateHelper.INSTANCE.isToday(this.fragment.getDate())) {
         newEvent = new Event(EventType.RecipeAdded, new Date());
      } else {
         newEvent = new Event(EventType.RecipeAdded, this.fragment.getDate());
      }

      newEvent.setFoodTitle(this.recipe.getName());
      // The int casts truncate toward zero, so a value of 12.9 would become 12.
      newEvent.setCarbohydrates((int)this.recipe.getCarbs());
      newEvent.setFat((int)this.recipe.getFat());
      newEvent.setProtein((int)this.recipe.getProtein());
      newEvent.setCalories((int)this.recipe.getCalories());
      newEvent.setMealName(this.recipe.getMealName());
      newEvent.setConsumedMeal(false);
      // The date and recipe in the posted record are read from the fragment's arguments at click
      // time.
      EventBus
         .getDefault().post(new EventRecord(CallbackEventID.ADD_EVENT.getValue(), this.fragment.getArgs().getDate(), 0, this.fragment.getArgs().getCustomRecepie(), 4));
   }

   RecipeAddClickListener(MacrosFragment fragment, CustomRecipe recipe) {
      this.fragment = fragment;
      this.recipe = recipe;
   }
}
