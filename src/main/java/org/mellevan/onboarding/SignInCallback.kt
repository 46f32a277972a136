/*
 * Passes only two Api.ApiListener callbacks on to the SignInFragment it was built with: an error
 * goes to handleLoginError and an empty result goes to loadProfile. Every other callback,
 * onSuccess and onComplete included, has an empty body, so the data it carries is dropped.
 */
package org.mellevan.onboarding

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class SignInCallback(val fragment: SignInFragment) : Api.ApiListener {
  override fun onFoods(foods: Foods) {
  }

  override fun onReferrals(referrals: CreditsResponse) {
  }

  override fun onRecipes(recipeID: RecipeId) {
  }

  override fun onBytes(data: ByteArray) {
  }

  override fun onVerified(verified: Boolean, linked: String?) {
  }

  override fun onFoodInfo(info: FoodInfo) {
  }

  override fun onUser(profile: Profile) {
  }

  override fun onError(t: Throwable) {
    fragment.handleLoginError(t)
  }

  override fun onEmpty() {
    fragment.loadProfile()
  }

  override fun onSuccess(events: List<Event>) {
  }

  override fun onComplete() {
  }

}
