/*
 * Passes the results of a password-reset request on to its ForgotPasswordFragment. An empty
 * response calls the fragment's openInbox with the email given when the listener was built, and
 * errors go to the fragment's handleError. Completion clears the busy state, and the data
 * callbacks do nothing.
 */
package org.mellevan.onboarding

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class ForgotPasswordListener(
		private val fragment: ForgotPasswordFragment,
		private val email: String): Api.ApiListener {

	override fun onSuccess(events: List<Event>) {}

	override fun onFoodInfo(info: FoodInfo) {}

	override fun onFoods(foods: Foods) {}

	override fun onComplete() {
		fragment.setBusy(false)
	}

	override fun onError(t: Throwable) {
		fragment.handleError(t)
	}

	/**
	 * An empty response is the only success case this listener handles.
	 */
	override fun onEmpty() {
		fragment.openInbox(email)
	}

	override fun onUser(profile: Profile) {}

	override fun onRecipes(recipeID: RecipeId) {}

	override fun onReferrals(referrals: CreditsResponse) {}

	override fun onBytes(data: ByteArray) {}

	override fun onVerified(verified: Boolean, message: String?) {}
}
