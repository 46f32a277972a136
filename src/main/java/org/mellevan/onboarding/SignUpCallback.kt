/*
 * Keeps the email and password given when it is built and, when the Api reports an empty result,
 * hands them to the fragment's registerWithEmail; an error goes to onProfileError. All other
 * Api.ApiListener callbacks have empty bodies, so the data they carry is ignored and they start no
 * sign-up step.
 */
package org.mellevan.onboarding

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class SignUpCallback(val fragment: SignUpFragment,
                     private val email: String,
                     private val password: String): Api.ApiListener {
  override fun onEmpty() {
    fragment.registerWithEmail(email, password) }
  override fun onSuccess(events: List<Event>) {
  }

  override fun onFoods(foods: Foods) {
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

  override fun onReferrals(referrals: CreditsResponse) {
  }

  override fun onComplete() {
  }

  override fun onError(t: Throwable) { fragment.onProfileError(t) }

}
