/*
 * Decides where the user goes after launch, based on Play Billing state. On view creation it
 * connects a Billing client, queries purchase history once setup finishes, and then either routes
 * to an expired-challenge or subscribe screen or hands the history to verify2. The result of
 * verify2 arrives through the verify listener and leads to resubscribe or main. Any billing or
 * verification error stops billing and shows a dialog that either restarts the whole sequence or
 * logs out.
 */
package org.mellevan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import org.mellevan.R
import org.mellevan.billing.Billing
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.referrals.getEndDate
import org.mellevan.referrals.isChallengeStillActive
import org.mellevan.referrals.isMember
import org.mellevan.util.Destination

/**
 * Implements three listener interfaces, but only billing setup, purchase history, verification and
 * error callbacks drive this screen; the rest are empty.
 */
class PreloadContentFragment: BaseFragment(), Billing.BillingListener, Billing.VerifyListener, Api.ApiListener {
    /**
     * Current Billing client: null before start, and after stopBilling or navigation, which both
     * also detach this fragment as its listener.
     */
    private var billing: Billing? = null

    override fun onError(error: Throwable) = showError(error)

    override fun onSuccess(events: List<Event>) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_preload_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startBilling()
    }

    override fun onFoodInfo(foodInfo: FoodInfo) {}
    override fun onUserCancelled(billing: Billing) {}
    override fun onFoods(foods: Foods) {}
    /**
     * A dropped connection shows the error dialog with no title, since there is no Throwable to
     * take a message from.
     */
    override fun onDisconnected(billing: Billing) = showError(null)
    override fun onSuccess2() = content.loadContentFromBackground(this)
    override fun onComplete2() {}
    override fun onUser(profile: Profile) {}
    override fun onRecipes(recipeId: RecipeId) {}
    override fun onReferrals(referrals: CreditsResponse) {}
    override fun onBytes(data: ByteArray) {}
    override fun onPurchasesUpdated(billing: Billing, purchases: List<Purchase>) {}
    override fun onSkuDetails(billing: Billing, skuList: List<SkuDetails>) {}
    override fun onAcknowledged(billing: Billing, purchaseTokens: List<String>) {}

    /**
     * Every route out of this screen passes here, so the busy state is cleared and the client
     * stops holding this fragment as its listener before the base class navigates.
     */
    override fun onDestinationSelected(destination: Destination) {
        setBusy(false)

        billing?.listener = null
        billing = null

        super.onDestinationSelected(destination)
    }

    /**
     * Purchases are queried only after the connection reports setup finished; the result comes
     * back in onPurchaseHistory.
     */
    override fun onSetupFinished(billing: Billing) = billing.queryPurchases()

    override fun onPurchaseHistory(billing: Billing, purchases: List<PurchaseHistoryRecord>, activePurchases: List<Purchase>?) {
        // One flag per challenge in content, in the same order. With no challenges both lists are
        // empty and contains(false) is false, so only the history and profile checks below decide.
        val isMembers = content.challenges.map { it.isMember }

        val isChallengeStillActives = content.challenges.map { it.isChallengeStillActive }

        timber.log.Timber.d("ends ${content.challenges.map { it.getEndDate() }}   isMember $isMembers isChallengeStillActive $isChallengeStillActives" +
                "   active Users ${activePurchases}")
        // An ended challenge with no active purchase wins over every other case: flags [true,
        // false] with activePurchases null go to the expired screen even if every membership flag
        // is true.
        if (isChallengeStillActives.contains(false) && (activePurchases == null || activePurchases.isEmpty())) {
            return onDestinationSelected(Destination.EightWeekChallengeResubscribeExpired)

        } else if ((purchases.isEmpty() && session.profile.challenges.isEmpty()) || (isMembers.contains(false) && (activePurchases == null || activePurchases.isEmpty()))) {
            // Reached when there is neither purchase history nor any challenge on the profile, or
            // when some challenge lacks membership and nothing is active. Otherwise the history
            // goes to verify2, which answers through onVerified, onEmpty or onVerifyFailed.
            return onDestinationSelected(Destination.Subscribe)
        } else
            billing.verify2(purchases, this)
    }

    override fun onError2(billing: Billing, error: Throwable) = showError(error)

    /**
     * A verified token leads to resubscribe, while onEmpty below leads to the main screen.
     */
    override fun onVerified(token: String?) = onDestinationSelected(Destination.Resubscribe)

    override fun onVerifyFailed(error: Throwable) = showError(error)

    override fun onEmpty() = onDestinationSelected(Destination.Main)

    /** Show error. **/

    private fun showError(error: Throwable?) {
        val message = error?.localizedMessage
        // Billing is stopped before the dialog opens, which clears the busy state and detaches
        // this fragment from the client.
        stopBilling()
        val retry = resources.getString(R.string.try_again)
        val logout = resources.getString(R.string.logout)
        TammyFitDialogFragment.Builder(this).apply {
            title = message
            // Not cancelable, so the dialog can only be left by retrying or logging out.
            setCancelable(false)
            setPositiveButton(retry) { _, _ -> restartBilling() }
            setNegativeButton(logout) { _, _ -> goToOnboarding() }
        }.build().showFromActivity()
    }

    /** Common. **/

    private fun startBilling() {
        setBusy(true)
        // The companion reset runs before every new client, including retries from the error
        // dialog.
        Billing.run { reset() }
        val context = requireContext()
        // This fragment is the new client's listener, so setup, history and error callbacks come
        // here.
        Billing(context, this@PreloadContentFragment).let {
            it.startConnection()
            billing = it
        }
    }

    private fun stopBilling() {
        setBusy(false)
        billing?.listener = null
        billing = null
    }

    private fun restartBilling() = startBilling()

    private fun goToOnboarding() {
        session.logout()
        onDestinationSelected(Destination.Onboarding)
    }
}
