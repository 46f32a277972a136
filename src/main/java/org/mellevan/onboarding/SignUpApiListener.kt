/*
 * Adapts Api.ApiListener callbacks for a SignUpFragment: only an error and a loaded profile are
 * passed on, to onProfileError and onProfileLoaded, and every other callback is accepted and
 * ignored.
 */
package org.mellevan.onboarding

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

internal class SignUpApiListener(private val fragment: SignUpFragment) : Api.ApiListener {

    override fun onComplete() {}

    override fun onError(t: Throwable) {
        fragment.onProfileError(t)
    }

    override fun onSuccess(events: List<Event>) {}

    override fun onVerified(success: Boolean, message: String?) {}

    /**
     * An empty result is dropped here, so a call that ends in onEmpty reaches the fragment with no
     * callback at all.
     */
    override fun onEmpty() {}

    override fun onUser(profile: Profile) {
        fragment.onProfileLoaded(profile)
    }

    override fun onFoods(foods: Foods) { }

    override fun onFoodInfo(info: FoodInfo) { }

    override fun onBytes(data: ByteArray) {  }

    override fun onReferrals(referrals: CreditsResponse) {  }

    override fun onRecipes(recipeID: RecipeId) {  }
}
