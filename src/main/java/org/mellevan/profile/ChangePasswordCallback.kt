/*
 * Relays the result of a password-change request to its ChangePasswordFragment and ignores every
 * other listener event. An empty response counts as success and shows the confirmation, and an
 * error is handed to the fragment. Busy state is cleared on success, on error and on completion,
 * so whichever of these arrives, the fragment stops being busy.
 */
package org.mellevan.profile

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class ChangePasswordCallback(private val fragment:ChangePasswordFragment) : Api.ApiListener
{
    override fun onUser(profile: Profile) {}
    override fun onEmpty() {
        fragment.setBusy(false)
        fragment.showPasswordChanged()
    }
    override fun onError(t: Throwable) {
        fragment.setBusy(false)
        fragment.handleError(t)
    }

    override fun onBytes(data: ByteArray) {}
    override fun onFoods(foods: Foods) {}

    override fun onFoodInfo(info: FoodInfo) {}

    override fun onSuccess(events: List<Event>) {}

    override fun onRecipes(recipeID: RecipeId) {}

    override fun onVerified(verified: Boolean, message: String?) {}

    override fun onReferrals(referrals: CreditsResponse) {}

    override fun onComplete() {fragment.setBusy(false)}
}
