/*
 * Relays Api listener events to a FoodPlanFragment, acting only on the profile, completion and
 * error callbacks and ignoring every other event. A received profile is handed to
 * onProfileSubscribed, completion clears the fragment's busy state, and a throwable goes to
 * handleError. Busy is cleared only in onComplete and never in onError.
 */
package org.mellevan.food

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class FoodPlanLoadCallback(private val fragment: FoodPlanFragment) : Api.ApiListener {

    override fun onVerified(error: Boolean, accessToken: String?) {}

    override fun onUser(profile: Profile) {
        fragment.onProfileSubscribed(profile)
    }

    override fun onBytes(data: ByteArray) {}

    override fun onFoodInfo(info: FoodInfo) {}

    override fun onFoods(foods: Foods) {}

    override fun onRecipes(recipeID: RecipeId) {}

    override fun onSuccess(events: List<Event>) {}

    override fun onReferrals(referrals: CreditsResponse) {}

    override fun onEmpty() {}

    override fun onComplete() {
        fragment.setBusy(false)
    }

    override fun onError(t: Throwable) {
        fragment.handleError(t)
    }
}
