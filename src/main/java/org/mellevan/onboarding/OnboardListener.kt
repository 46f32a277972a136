/*
 * Connects an Api session request to its OnboardFragment. A returned Profile goes to
 * onSessionReady, errors go to onSessionError, and completion clears the fragment's busy state.
 * The other callbacks, onEmpty included, are left empty.
 */
package org.mellevan.onboarding

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class OnboardListener(
		private val fragment: OnboardFragment): Api.ApiListener {

	override fun onComplete() {
		fragment.setBusy(false)
	}

	override fun onError(t: Throwable) {
		fragment.onSessionError(t)
	}

	override fun onEmpty() {
	}

	override fun onSuccess(events: List<Event>) {
	}

	/**
	 * Only a Profile result moves the fragment forward.
	 */
	override fun onUser(profile: Profile) {
		fragment.onSessionReady(profile)
	}

	override fun onFoodInfo(info: FoodInfo) {
	}

	override fun onFoods(foods: Foods) {
	}

	override fun onRecipes(recipeID: RecipeId) {
	}

	override fun onReferrals(referrals: CreditsResponse) {
	}

	override fun onBytes(data: ByteArray) {
	}

	override fun onVerified(verified: Boolean, message: String?) {
	}
}
