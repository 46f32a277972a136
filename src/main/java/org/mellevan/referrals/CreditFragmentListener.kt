/*
 * Bridges Api callbacks to a CreditFragment: a credits response fills the fragment's adapter, an
 * error goes to its handleError, and completion clears its busy state. Every other callback of the
 * listener interface returns Unit and is ignored.
 */
package org.mellevan.referrals

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class CreditFragmentListener(

    private val creditFragment: CreditFragment

) : Api.ApiListener {

    override fun onReferrals(referrals: CreditsResponse) {
        creditFragment.adapter.setItems(
            referrals.credits
        )
    }

    override fun onSuccess(events: List<Event>) = Unit

    override fun onError(t: Throwable) {
        creditFragment.handleError(
            t
        )
    }

    override fun onVerified(
        err: Boolean,
        pin: String?
    ) = Unit

    override fun onUser(profile: Profile) = Unit

    override fun onEmpty() = Unit

    /**
     * Neither onReferrals nor onError touches the busy indicator, so it is cleared only here.
     */
    override fun onComplete() {
        creditFragment.setBusy(
            busy = false
        )
    }

    override fun onRecipes(recipeID: RecipeId) = Unit

    override fun onFoods(foods: Foods) = Unit

    override fun onFoodInfo(info: FoodInfo) = Unit

    override fun onBytes(data: ByteArray) = Unit
}
