/*
 * Bridges Api callbacks to a LinksFragment: a loaded profile goes to onProfileLoaded, an error
 * goes to handleError, and completion turns the busy state off. Referrals, foods, recipes, bytes
 * and the other callbacks are ignored, so this listener only fits requests whose result arrives
 * through onUser.
 */
package org.mellevan.referrals

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class LinksFragmentListener(

    private val linksFragment: LinksFragment

) : Api.ApiListener {

    override fun onUser(profile: Profile) {
        linksFragment.onProfileLoaded(
            profile
        )
    }

    override fun onSuccess(events: List<Event>) = Unit

    override fun onError(t: Throwable) {
        linksFragment.handleError(
            t
        )
    }

    override fun onVerified(
        err: Boolean,
        pin: String?
    ) = Unit

    override fun onEmpty() = Unit

    /**
     * The busy flag is cleared only here, because onUser and onError leave it set.
     */
    override fun onComplete() {
        linksFragment.setBusy(
            busy = false
        )
    }

    override fun onReferrals(referrals: CreditsResponse) = Unit

    override fun onRecipes(recipeID: RecipeId) = Unit

    override fun onFoods(foods: Foods) = Unit

    override fun onFoodInfo(info: FoodInfo) = Unit

    override fun onBytes(data: ByteArray) = Unit
}
