/*
 * Wraps the billing library client for subscriptions. A client is built at construction, and after
 * startConnection it reports setup, disconnects and purchase updates back to this object. Every
 * response code passes through handleBillingResult before success data reaches the single optional
 * BillingListener. Callers fetch product details, launch a purchase with an Activity, acknowledge
 * tokens and read purchase history through the same client, each answered asynchronously. verify2
 * sends history records as JSON to the app's Api for server-side checking and answers on a
 * per-call VerifyListener, while Duration turns subscription lengths into localized text.
 */
package org.mellevan.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.view.ScreenContext

/**
 * The listener is a public var that each callback reads when its response arrives, so it can be
 * swapped or cleared; while it is null, results are dropped without notice.
 */
class Billing(private val context: Context, var listener: BillingListener?) : PurchasesUpdatedListener, ScreenContext, BillingClientStateListener {

    /**
     * onSkuDetails and onUserCancelled have empty defaults, so implementers need only the other
     * six; onError2 receives every failure that handleBillingResult does not map to a cancel.
     */
    interface BillingListener {
        fun onSetupFinished(billing: Billing)
        fun onDisconnected(billing: Billing)
        fun onSkuDetails(billing: Billing, list: List<SkuDetails>) {}
        fun onUserCancelled(billing: Billing) {}
        fun onPurchasesUpdated(billing: Billing, purchases: List<Purchase>)
        fun onAcknowledged(billing: Billing, purchases: List<String>)
        /**
         * mostRecent is the client's current purchase list, read when the history answer arrives,
         * and may be null.
         */
        fun onPurchaseHistory(billing: Billing, history: List<PurchaseHistoryRecord>, mostRecent: List<Purchase>?)
        fun onError2(billing: Billing, throwable: Throwable)
    }

    /**
     * Text comes from the resources of the session reached through ScreenContext; Unknown maps to
     * the unknown string.
     */
    enum class Duration : ScreenContext {
        Unknown,
        Week,
        Month,
        Quarter,
        Year;

        override fun toString() = when(this) {
            Duration.Week -> session.context.resources.getString(R.string.seven_day)
            Duration.Month -> session.context.resources.getString(R.string.month)
            Duration.Quarter -> session.context.resources.getString(R.string.quarter)
            Duration.Year -> session.context.resources.getString(R.string.year)
            else -> session.context.resources.getString(R.string.unknown)
        }

        /**
         * Same mapping as toString but with plural resources; Week uses the seven-days string
         * rather than a separate weeks one.
         */
        fun toPluralString() = when(this) {
            Duration.Week -> session.context.resources.getString(R.string.seven_days)
            Duration.Month -> session.context.resources.getString(R.string.months)
            Duration.Quarter -> session.context.resources.getString(R.string.quarters)
            Duration.Year -> session.context.resources.getString(R.string.years)
            else -> session.context.resources.getString(R.string.unknown)
        }
    }

    /**
     * Only this list is sent by fetchProducts.
     */
    private val subscriptionSkus = arrayListOf("tammyfit.subscription.monthly", "tammyfit.subscription.quarterly", "tammyfit.subscription.yearly")
    private val subscriptionSkusWinback = arrayListOf("tammyfit.subscription.monthly.winback", "tammyfit.subscription.quarterly.winback", "tammyfit.subscription.yearly.winback")


    /**
     * Assigned in init through setupBillingClient and replaced by reconnect, so later calls always
     * use the newest client.
     */
    private lateinit var billingClient: BillingClient

    init {
        setupBillingClient()
    }

    private fun setupBillingClient() {
        val builder = BillingClient.newBuilder(context)
        // The listener set here routes purchase updates to onPurchasesUpdated on this object.
        builder.enablePendingPurchases()
        builder.setListener(this)
        billingClient = builder.build()
    }

    // Establishing a Connection
    fun startConnection() {
        // The answer arrives later in onBillingSetupFinished or onBillingServiceDisconnected,
        // because this object is passed as the state listener.
        billingClient.startConnection(this)
    }

    /**
     * Ends the old connection and builds a fresh client; the new client is not connected until
     * startConnection is called again.
     */
    fun reconnect() {
        billingClient.endConnection()
        setupBillingClient()
    }

    // Displaying Products
    fun fetchProducts() {
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(subscriptionSkus)
        // Limits the query to subscription products.
        params.setType("subs")
        billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails>?) {
                this@Billing.handleBillingResult(billingResult, "querySkuDetailsAsync") {
                    // A null list on success becomes an empty one, so onSkuDetails gets a non-null
                    // list.
                    if (list == null) {
                        listener?.onSkuDetails(this@Billing, emptyList())
                    } else {
                        listener?.onSkuDetails(this@Billing, list)
                    }
                }
            }
        })
    }

    // Viewing the User's Purchases and Purchase History
    fun queryPurchases() {
        billingClient.queryPurchaseHistoryAsync("subs", object : PurchaseHistoryResponseListener {
            override fun onPurchaseHistoryResponse(result: BillingResult, list: List<PurchaseHistoryRecord>?) {
                // A null history becomes an empty list for the log and the listener; the
                // per-record log below runs only on success.
                val localList: List<PurchaseHistoryRecord> = list ?: emptyList()
                timber.log.Timber.d("Billing.onPurchaseHistoryResponse: " + localList.size + " records returned")
                handleBillingResult(result, "onPurchaseHistoryResponse") {
                    if (list != null) {
                        for (record in list) {
                            timber.log.Timber.d("--Billing.PurchaseHistoryRecord:")
                            timber.log.Timber.d("  Billing.PurchaseHistoryRecord  originalJson: %s", record.originalJson)
                            timber.log.Timber.d("  Billing.PurchaseHistoryRecord  developerPayload: %s", record.developerPayload)
                            timber.log.Timber.d("  Billing.PurchaseHistoryRecord  purchaseToken: %s", record.purchaseToken)
                            timber.log.Timber.d("  Billing.PurchaseHistoryRecord  sku: %s", record.sku)
                            timber.log.Timber.d("  Billing.PurchaseHistoryRecord  signature: %s", record.signature)
                        }
                    }
                    if (listener != null) {
                        // Reads the currently held subscriptions synchronously inside the history
                        // callback, so the listener gets history and current purchases in one
                        // call.
                        val purchasesResult = billingClient.queryPurchases("subs")
                        listener?.onPurchaseHistory(this@Billing, localList, purchasesResult.purchasesList)
                    }
                }
            }
        })
    }

    /**
     * Single gate for billing responses: code 0 runs onSuccess, 1 reports a user cancel, 7 reports
     * the already-owned text, and any other code reaches onError2 with a message. For example,
     * code 4 with an empty debug message gets the generic error text, while code 3 always ends
     * with the unavailable text whatever the debug message said.
     */
    private fun handleBillingResult(billingResult: BillingResult?, s: String, onSuccess: () -> Unit) {
        timber.log.Timber.d("Billing.$s: responseCode=${billingResult?.responseCode} debugMessage=${billingResult?.debugMessage}")
        // A missing result falls back to code 6, which lands in the general error branch below
        // with the unavailable text.
        val code = billingResult?.responseCode ?: 6
        var message = billingResult?.debugMessage ?: context.resources.getString(R.string.billing_unavailable)
        if (message.isEmpty()) {
            message = String.format(context.resources.getString(R.string.billing_generic_error, code))
        }
        if (code == 3) { // Billing unavailable
            message = context.resources.getString(R.string.billing_unavailable)
        }
        when(code) {
            0 -> onSuccess()
            1 -> listener?.onUserCancelled(this@Billing)
            7 -> listener?.onError2(this@Billing, Throwable(context.getString(R.string.item_already_owned)))
            else -> listener?.onError2(this@Billing, Throwable(message))
        }
    }

    /**
     * Answers one verify2 call: onSuccess2 when the server verifies, onVerified with the server's
     * message when it does not, onVerifyFailed on errors or empty history, and onComplete2 when
     * the Api reports completion.
     */
    interface VerifyListener {
        fun onSuccess2()
        fun onComplete2()
        fun onVerified(token: String?)
        fun onVerifyFailed(error: Throwable)
    }

    // Purchase an in-app product or subscription
    fun purchase(sku: SkuDetails, activity: Activity) {
        timber.log.Timber.d("Billing.purchase: sku=" + sku.toString() + " description=" + sku.description + " iconUrl=" + sku.iconUrl + " json=" + sku.originalJson)
        val params = BillingFlowParams.newBuilder()
        params.setSkuDetails(sku)
        // The outcome of the flow arrives later in onPurchasesUpdated, not here.
        billingClient.launchBillingFlow(activity, params.build())
    }

    // Handling the Updated Purchases
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // Covers both purchase-flow results and other purchase changes; a user cancel reaches
        // onUserCancelled through code 1.
        handleBillingResult(billingResult, "onPurchasesUpdated") {
            listener?.onPurchasesUpdated(this@Billing, list ?: emptyList())
        }
    }

    // To acknowledge non-consumable purchases and subscriptions, use the acknowledgePurchase() method.
    fun acknowledge(purchaseTokens: List<String>) {
        timber.log.Timber.d("Billing.acknowledge: ${purchaseTokens.size} tokens:")
        for (s in purchaseTokens) {
            timber.log.Timber.d("    -- $s")
        }
        // Counts answers, not successes: with three tokens, onAcknowledged fires after the third
        // response even if some failed, and with an empty list no request is sent and
        // onAcknowledged is never called.
        var count = 0
        for (s in purchaseTokens) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            acknowledgePurchaseParams.setPurchaseToken(s)
            val acknowledgePurchaseParams2 = acknowledgePurchaseParams.build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams2, object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    timber.log.Timber.d("Billing.acknowledgePurchase: responseCode=${billingResult.responseCode} debugMessage=${billingResult.debugMessage}")
                    count++
                    if (count == purchaseTokens.size) {
                        listener?.onAcknowledged(this@Billing, purchaseTokens)
                    }
                }
            })
        }
    }

    // - Sends the receipts to the API for server-side verification of the purchase
    fun verify2(purchases: List<PurchaseHistoryRecord>, listener: VerifyListener) {
        // Inside this method, listener means the VerifyListener parameter, which hides the
        // BillingListener field.
        timber.log.Timber.e("Billing.verify: ${purchases.size} Google Play purchases found. User is member of challenge IDs ${session.profile.challenges}. Content contains ${content.challenges.size} challenge(s).")

        // Three cases follow: no records while the profile has challenges sends a placeholder
        // receipt; one or more records sends all of them; no records and no challenges fails
        // locally with the empty-history text, without calling the Api.
        val emptySubscriptionReceipts = purchases.isEmpty() && session.profile.challenges.isNotEmpty()
        if (emptySubscriptionReceipts) {
            // No purchases while still in challenges: send an empty receipt with a placeholder token
            val fakeReceipt = "{\"purchaseToken\": \"8WC\", \"productId\": \"8WC\"}"
            api.verifyReceipt("{}", listOf(fakeReceipt), object : Api.ApiListener {
                override fun onComplete() {
                    listener.onComplete2()
                }
                override fun onVerified(verified: Boolean, message: String?) {
                    if (verified) {
                        listener.onSuccess2()
                    } else {
                        listener.onVerified(message)
                    }
                }
                override fun onError(t: Throwable) {
                    listener.onVerifyFailed(t)
                }
            })

        } else {
            // The first record is taken as the most recent and sent as the primary receipt; with
            // records A and B, A's JSON goes first and the list holds A then B.
            val mostRecentSubscriptionReceipt = purchases.firstOrNull()
            if (mostRecentSubscriptionReceipt != null) {
                val receipts = ArrayList<String>(purchases.size)
                for (p in purchases) {
                    receipts.add(p.originalJson)
                }
                api.verifyReceipt(mostRecentSubscriptionReceipt.originalJson, receipts, object : Api.ApiListener {
                    override fun onVerified(verified: Boolean, message: String?) {
                        if (verified) {
                            listener.onSuccess2()
                        } else {
                            listener.onVerified(message)
                        }
                    }
                    override fun onComplete() {
                        listener.onComplete2()
                    }
                    override fun onError(t: Throwable) {
                        listener.onVerifyFailed(t)
                    }
                })
            } else {
                listener.onVerifyFailed(Throwable(context.resources.getString(R.string.empty_purchase_history)))
            }
        }
    }

    // Establishing a Connection
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only a successful setup reaches onSetupFinished; a failed setup is reported through
        // onError2 or onUserCancelled instead.
        handleBillingResult(billingResult, "onBillingSetupFinished") {
            listener?.onSetupFinished(this@Billing)
        }
    }

    // Establishing a Connection
    override fun onBillingServiceDisconnected() {
        // Not routed through handleBillingResult, so a disconnect never produces an error
        // callback.
        listener?.onDisconnected(this@Billing)
    }

    companion object {
        /**
         * Creates a ScreenContext through its factory, reads its session's resources, then returns
         * false.
         */
        fun isEnabled(): Boolean {
            ScreenContext.factory.create().session.context.resources
            return false
        }

        /**
         * Called before a new Billing is made. Each Billing builds and ends its own client and
         * keeps nothing shared, so there is nothing to reset.
         */
        fun reset() {}
    }
}
