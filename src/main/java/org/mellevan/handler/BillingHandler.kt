/*
 * Routes the user to a subscribe, resubscribe or grace-period screen from the device's purchases
 * and the state of the loaded challenges. onPause records connectivity and calls startBilling,
 * which builds a new Billing client with this handler as listener and starts its connection.
 * onSetupFinished then asks for purchases, and onPurchaseHistory applies the routing rules, using
 * a counter kept in shared preferences to limit how often the grace-period pay wall appears. Any
 * failure goes to onError2, which shows a non-cancelable dialog offering to retry billing or to
 * log out. onStop and onDestroy detach the listener and drop the client.
 */
package org.mellevan.handler

import android.content.SharedPreferences
import android.os.Handler
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import java.util.Calendar
import java.util.Date
import logging.util.Logger
import org.mellevan.R
import org.mellevan.billing.Billing
import org.mellevan.referrals.getEndDate
import org.mellevan.referrals.isChallengeStillActive
import org.mellevan.referrals.isMember
import org.mellevan.util.ConnectivityChecker
import org.mellevan.util.Destination
import org.mellevan.view.BaseFragment
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment

/*
Checks the purchases and the challenge state and sends the user
to the matching subscribe or resubscribe screen
*/
class BillingHandler(private val fragment: BaseFragment) : Handler(), LifecycleCallbacks,
    ScreenContext,
    Billing.BillingListener {

    /**
     * The error dialog currently on screen, if any; it is dismissed and cleared before billing
     * restarts or a new error dialog is built.
     */
    private var dialog: TammyFitDialogFragment? = null
    private var billing: Billing? = null
    /**
     * Connectivity snapshot taken in onPause; onError2 uses it to pick between the error's own
     * message and the not-connected text.
     */
    private var connected = true
    /**
     * Preferences key under which the pay-wall check counter is stored.
     */
    private val gracePeriodKey = "pay_wall_grace_period_shown"

    /**
     * Only purchases not yet acknowledged are sent for acknowledgement, so repeated updates do not
     * resend tokens already acknowledged.
     */
    override fun onPurchasesUpdated(
        billing: Billing,
        purchases: List<Purchase>
    ) {
        Logger.debug("BILLING: purchasesUpdated $purchases")

        billing.acknowledge(
            purchases.filter { o: Purchase ->
                !o.isAcknowledged
            }
                .map { obj: Purchase -> obj.purchaseToken }
        )
    }

    override fun onPause() {
        connected = ConnectivityChecker.isConnected(fragment.requireContext())

        startBilling()
    }

    /**
     * Clearing the listener before dropping the client stops it from calling this handler; the
     * next onPause builds a new client.
     */
    override fun onStop() {
        billing?.listener = null
        billing = null
    }

    override fun onDestroy() {
        billing?.listener = null
        billing = null
    }

    /**
     * Only the reference is dropped here; the listener is not cleared.
     */
    override fun onDisconnected(billing: Billing) {
        this.billing = null
    }

    override fun onAcknowledged(
        billing: Billing,
        productTokens: List<String>
    ) {
        // After an acknowledgement the client reconnects, which leads back through setup and a new
        // purchase query.
        billing.reconnect()
    }

    override fun onPurchaseHistory(
        billing: Billing,
        purchases: List<PurchaseHistoryRecord>,
        purchaseHistory: List<Purchase>?
    ) {
        // check whether each challenge is within the 16 days before its end date
        val isMember = content.challenges.map {it.isMember}
        val isChallengeStillActive = content.challenges.map { it.isChallengeStillActive}
        // Example: for an end date on day 30, the window runs from day 14 to day 30 inclusive, so
        // a check on day 20 gives true.
        val hasTheGracePeriodStarted = content.challenges.map {
            val date = Date()
            val calendar = Calendar.getInstance()
            calendar.time = it.getEndDate()
            calendar.add(Calendar.DATE, -16)
            date >= calendar.time && Date() <= it.getEndDate()
        }
        Logger.debug("ends ${content.challenges.map {it.endDate}}   isMember $isMember isChallengeStillActive $isChallengeStillActive   activeUsers $purchaseHistory hasTheGracePeriodStarted $hasTheGracePeriodStarted ")
        val preferences = ScreenContext.instance().session.preferences
        // A missing key reads as 0, which counts as the first check.
        val gracePeriodCount = preferences.getInt(gracePeriodKey, 0)
        // show the pay wall on the first check and then on every third check
        val showPaywall = if (gracePeriodCount > 0) {
            val newCount = gracePeriodCount + 1
            saveGraceCount(preferences, newCount)
            //reset after 3 goes
            if (newCount > 3) {
                saveGraceCount(preferences, 1)
                true
            } else false
        } else {
            saveGraceCount(preferences, gracePeriodCount + 1)
            true
        }

        // Branches are tried in order, so the grace-period screen wins over the expired screen
        // when both apply. With no challenges loaded, every per-challenge list is empty, the first
        // two branches fail, and routing depends on the third.
        if (hasTheGracePeriodStarted.any { it } && isMember.any { it } && (purchaseHistory.isNullOrEmpty()) && showPaywall && isChallengeStillActive.contains(true)) {
            fragment.onDestinationSelected(Destination.EightWeekChallengeResubscribeDuringGracePeriod)
        } else if (isChallengeStillActive.any { !it } && (purchaseHistory.isNullOrEmpty())) {
            fragment.onDestinationSelected(Destination.EightWeekChallengeResubscribeExpired)
        } else if ((purchases.isEmpty() && session.profile.challenges.isEmpty()) || (isMember.any { !it } && purchaseHistory.isNullOrEmpty())) {
            fragment.onDestinationSelected(Destination.Subscribe)
        } else {
            // Every history token is sent for acknowledgement before verification, whatever its
            // acknowledged state.
            billing.acknowledge(
                purchases.map { purchase: PurchaseHistoryRecord ->
                    purchase.purchaseToken
                }
            )
            billing.verify2(
                purchases,
                object : Billing.VerifyListener {
                    override fun onVerified(productId: String?) {
                        fragment.onDestinationSelected(Destination.Resubscribe)
                    }

                    override fun onVerifyFailed(t: Throwable) {
                        onError2(billing, t)
                    }

                    override fun onSuccess2() {}

                    override fun onComplete2() {}
                })
        }
    }

    /**
     * Purchases are queried only once the connection setup has finished.
     */
    override fun onSetupFinished(billing: Billing) {
        billing.queryPurchases()
    }

    private fun saveGraceCount(preferences: SharedPreferences, newCount: Int) {
        preferences.edit().putInt(gracePeriodKey, newCount).apply()
    }

    override fun onError2(
        billing: Billing,
        t: Throwable
    ) {
        // The old dialog is dismissed first so that no more than one error dialog is ever tracked.
        dialog?.dismiss()
        dialog = null
        billing.reconnect()
        Logger.error(t)
        val resources = fragment.context?.resources
        if (resources != null) {
            // With no connection at the last pause, the generic not-connected text replaces the
            // error's own message.
            val message =
                if (connected) t.localizedMessage else resources.getString(R.string.not_connected)
            val tryAgain = resources.getString(R.string.try_again)
            val logoutText = resources.getString(R.string.logout)
            val builder =
                TammyFitDialogFragment.Builder(fragment).apply {
                    setTitle(message)
                    // Non-cancelable, so the user must choose retry or logout to leave the dialog.
                    setCancelable(false)

                    setPositiveButton(tryAgain) { _, _ ->
                        dialog = null
                        startBilling()
                    }

                    setNegativeButton(logoutText) { _, _ ->
                        dialog = null
                        session.logout()
                        this@BillingHandler.fragment.onDestinationSelected(Destination.Onboarding)
                    }
                }

            dialog = TammyFitDialogFragment(builder).apply {
                showFromActivity()
            }
        }
    }

    override fun onStart() {}

    //Restart Billing and reset certain variables
    private fun startBilling() {
        // A full restart: any dialog is dismissed and the old client's listener is detached before
        // the new client is created, so callbacks come only from the newest connection.
        Billing.reset()
        dialog?.dismiss()
        dialog = null
        billing?.listener = null
        billing =
            Billing(fragment.requireContext(), this)
        billing?.startConnection()
    }
}
