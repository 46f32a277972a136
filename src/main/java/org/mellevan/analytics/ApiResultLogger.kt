/*
 * Acts as a fire-and-forget API listener: only failures are written to the Timber log at error
 * level, and every success callback ignores its result. AppsFlyerAnalytics passes in a fresh one
 * when it uploads tracking ids, so nothing reacts to how that call turns out.
 */
package org.mellevan.analytics

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class ApiResultLogger: Api.ApiListener {

	override fun onError(t: Throwable) {
		timber.log.Timber.e(t)
	}

	override fun onUser(profile: Profile) {

	}

	override fun onEmpty() {

	}

	override fun onComplete() {

	}

	override fun onFoods(foods: Foods) {

	}

	override fun onFoodInfo(info: FoodInfo) {

	}

	override fun onVerified(verified: Boolean, message: String?) {

	}

	override fun onReferrals(referrals: CreditsResponse) {

	}

	override fun onRecipes(recipeID: RecipeId) {

	}

	override fun onSuccess(events: List<Event>) {

	}

	override fun onBytes(data: ByteArray) {

	}
}
