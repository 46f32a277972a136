/*
 * Routes API results for the yoga diary fragment. Errors go to the fragment's handleError. A
 * returned profile is stored in the session and followed by the yoga workout message. Completion
 * clears the busy overlay, and other callbacks do nothing.
 */
package org.mellevan.view

import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class YogaDiaryCallback internal constructor(private val fragment: YogaDiaryFragment) :
    Api.ApiListener {
  override fun onReferrals(referrals: CreditsResponse) {

  }

  override fun onEmpty() {

  }

  override fun onError(t: Throwable) {
    fragment.handleError(t)
  }

  override fun onBytes(data: ByteArray) {

  }

  override fun onUser(profile: Profile) {
    fragment.session.updateProfile(profile)
    // A null title makes showMessage use its default title.
    fragment.showMessage(
        null, fragment.getString(
        R.string.yoga_workout_message
    )
    )
  }

  override fun onFoodInfo(foodInfo: FoodInfo) {}

  override fun onFoods(foods: Foods) {

  }

  override fun onRecipes(recipes: RecipeId) {

  }

  override fun onSuccess(events: List<Event>) {

  }

  override fun onVerified(authenticated: Boolean, emailAddress: String?) {

  }

  override fun onComplete() {
    fragment.setBusy(false)
  }
}
