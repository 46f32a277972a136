/*
 * Keeps the shared session current: a profile from the request replaces the session's profile,
 * errors go to ProfileFragment, and busy state is cleared on completion.
 */
package org.mellevan.profile

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class ProfileCallback(private val fragment: ProfileFragment) : Api.ApiListener {

    override fun onUser(profile: Profile) {
        // The fragment itself is not handed the profile, so anything that shows it must read it
        // from the session afterwards.
        fragment.session.updateProfile(profile)
    }
    override fun onEmpty(){}
    override fun onError(t: Throwable){fragment.handleError(t)}

    override fun onComplete() {  fragment.setBusy(false) }

    override fun onBytes(data: ByteArray) {}
    override fun onFoods(foods: Foods) {}

    override fun onFoodInfo(info: FoodInfo) {}

    override fun onSuccess(events: List<Event>) {}

    override fun onRecipes(recipeID: RecipeId) {}

    override fun onVerified(verified: Boolean, message: String?) {}

    override fun onReferrals(referrals: CreditsResponse) {}


}
