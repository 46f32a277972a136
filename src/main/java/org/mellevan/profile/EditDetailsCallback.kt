/*
 * Feeds the profile from an edit-details request back into EditDetailsFragment and forwards errors
 * to it; every other listener event does nothing.
 */
package org.mellevan.profile

import android.util.Log
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class EditDetailsCallback(private val fragment:EditDetailsFragment) : Api.ApiListener
{
    override fun onUser(profile: Profile){
        Log.d("EDIT_DETAIL",profile.toString())
        // The fragment saves the profile that the request delivered, not the values that were
        // typed in, so what is stored matches the response.
        fragment.saveProfile(profile)
    }
    override fun onEmpty(){}
    override fun onError(t: Throwable){fragment.handleError(t)}

    override fun onBytes(data: ByteArray) {}
    override fun onFoods(foods: Foods) {}

    override fun onFoodInfo(info: FoodInfo) {}

    override fun onSuccess(events: List<Event>) {}

    override fun onRecipes(recipeID: RecipeId) {}

    override fun onVerified(verified: Boolean, message: String?) {}

    override fun onReferrals(referrals: CreditsResponse) {}

    // Within this class busy state is cleared only here, not in onError, so after an error the
    // fragment stays busy until completion is reported.
    override fun onComplete() { fragment.setBusy(false)}
}
