/*
 * Handles API results for the water diary view. An empty or failed result re-enables the view's
 * water controls. An empty result also posts a reload-all-events record on the default EventBus.
 * Every other callback is ignored.
 */
package org.mellevan.view

import android.widget.Toast
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.util.CallbackEventID
import org.mellevan.util.EventRecord

class WaterDiaryCallback internal constructor(private val view: WaterDiaryView) : Api.ApiListener {
  override fun onReferrals(referrals: CreditsResponse) {

  }

  override fun onEmpty() {
    WaterDiaryView.setWaterViewsEnabled(view)
    org.greenrobot.eventbus.EventBus.getDefault().post(
        EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14)
    )
  }

  /**
   * Controls are re-enabled before the toast, so a failed request does not leave them disabled.
   */
  override fun onError(t: Throwable) {
    WaterDiaryView.setWaterViewsEnabled(view)
    // A throwable without a message shows the text null, because toString is called on the
    // nullable message.
    Toast.makeText(view.context, t.message.toString(), Toast.LENGTH_LONG)
        .show()
  }

  override fun onUser(profile: Profile) {

  }

  override fun onFoodInfo(foodInfo: FoodInfo) {}


  override fun onFoods(foods: Foods) {

  }

  override fun onRecipes(recipes: RecipeId) {

  }

  override fun onBytes(data: ByteArray) {

  }

  override fun onSuccess(events: List<Event>) {

  }

  override fun onVerified(authenticated: Boolean, emailAddress: String?) {

  }

  override fun onComplete() {

  }
}
