/*
 * Relays Api listener events to a FoodPlanFragment in exactly the same way as
 * FoodPlanLoadCallback. A profile goes to onProfileSubscribed, onComplete calls setBusy(false),
 * and errors go to handleError, while all other events are ignored. The busy state is cleared only
 * on completion and never when an error arrives.
 */
package org.mellevan.food

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class FoodPlanRefreshCallback(private val fragment: FoodPlanFragment) : Api.ApiListener {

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
