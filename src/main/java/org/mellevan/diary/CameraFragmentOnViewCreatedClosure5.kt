/*
 * Deletes whatever event the fragment's event model currently holds when the view is clicked. It
 * marks the fragment busy, then sends the delete through the fragment's API with an anonymous
 * listener. Only two replies are handled: an empty reply or an error. Each resets the
 * activity-scoped database view model, passing a different closure that is given the fragment.
 */
package org.mellevan.diary

import android.view.View
import org.mellevan.core.Api
import org.mellevan.database.TammyDatabase
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

internal class CameraFragmentOnViewCreatedClosure5(
    private val fragment: CameraFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val event = fragment.eventModel().currentEvent()
        // With no current event the click does nothing, and the busy flag stays untouched.
        if (event == null) return
        // Set before the request starts; nothing in this class sets it back to false.
        fragment.setBusy(true)
        fragment.api.deleteEvent(event, object : Api.ApiListener {
            // A reply carrying events is ignored; the empty reply below is the one handled.
            override fun onSuccess(events: List<Event>) {}
            override fun onError(t: Throwable) {
                TammyDatabase.ViewModel.getViewModel(fragment.requireActivity())
                    .reset(CameraFragmentOnViewCreatedOnErrorClosure5x1x1(fragment))
            }
            override fun onFoodInfo(info: FoodInfo) {}
            override fun onFoods(foods: Foods) {}
            override fun onComplete() {}
            override fun onUser(profile: Profile) {}
            override fun onRecipes(recipeID: RecipeId) {}
            // An empty reply triggers the same reset as an error, only with a different follow-up
            // closure.
            override fun onEmpty() {
                TammyDatabase.ViewModel.getViewModel(fragment.requireActivity())
                    .reset(CameraFragmentOnViewCreatedOnSuccessClosure5x1x1(fragment))
            }
            override fun onVerified(verified: Boolean, message: String?) {}
            override fun onReferrals(referrals: CreditsResponse) {}
            override fun onBytes(data: ByteArray) {}
        })
    }
}
