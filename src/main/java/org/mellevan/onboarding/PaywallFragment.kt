package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import org.mellevan.R
import org.mellevan.analytics.RevenueCat
import org.mellevan.billing.Billing
import org.mellevan.core.Analytics
import org.mellevan.referrals.pricePerDay
import org.mellevan.util.DateHelper
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.TammyFitDialogFragment

/**
 * Fragment for displaying subscription options and handling purchases.
 *
 * Shows the available subscription plans, manages the billing lifecycle,
 * and handles navigation after a successful purchase or when the user
 * closes the paywall.
 */
open class PaywallFragment(
    private val fromOnboarding: Boolean = false,
    private val resubscribeMode: Boolean = false,
    private val fromDeepLink: Boolean = false
) : BaseFragment(), ProductAdapter.OnProductSelectedListener, NavigationBar.NavigationListener {

    /**
     * RecyclerView adapter displaying available subscription products.
     */
    private val adapter: ProductAdapter by lazy { ProductAdapter() }

    /**
     * The currently selected subscription product. Null until a product is selected.
     * Used to update the dynamic banner and initiate the purchase on Continue click.
     */
    private var selectedProduct: SkuDetails? = null

    /**
     * Returns whether the paywall is in resubscribe mode.
     *
     * When true, the user returns to the main app after purchase
     * rather than the invite code screen.
     *
     * @return True if in resubscribe mode.
     */
    protected fun isResubscribeMode() = resubscribeMode

    /**
     * Navigates to the next destination after a completed purchase or verification.
     *
     * Clears the busy state first. Navigates to [Destination.Main] when any of the
     * onboarding, resubscribe or deep link modes is set, otherwise to the invite
     * code screen.
     *
     * Subclasses can override to customize post-purchase navigation,
     * but should call `super.navigateAfterPurchase()` to maintain
     * default behavior.
     */
    protected open fun navigateAfterPurchase() {
        // Busy clears before navigating, so the spinner does not stay over the next screen.
        setBusy(false)
        RevenueCat.sync()
        // Any of the three flags sends the user to the main screen; only a plain paywall, with all
        // flags false, continues to the invite code screen.
        if (fromOnboarding || resubscribeMode || fromDeepLink) {
            onDestinationSelected(Destination.Main)
        } else {
            val action = PaywallFragmentDirections.actionPaywallFragmentToInviteCodeFragment()
            NavHostFragment.findNavController(this).navigate(action)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paywall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NavigationBar>(R.id.navigationBar).listener = this

        // The mode flags are passed to the adapter before it is attached, so the first layout
        // already shows the right variant.
        adapter.setWelcomeBack(fromOnboarding)
        adapter.setOfferActive(resubscribeMode)
        adapter.setEightWeekChallenge(fromDeepLink)
        adapter.setSelectionListener(this)
        requireView().findViewById<RecyclerView>(R.id.productsRecyclerView).adapter = adapter

        // Runs with no product selected, so the adapter has to supply banner text for a null
        // selection.
        updateBannerText()

        // Disable Continue until the user explicitly selects a plan.
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = false
        // Purchases start only from this button, which stays disabled until a product is selected.
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener { onContinueClicked(this) }

        // Ensure hyperlinks are configured on the fine print area.
        requireView().findViewById<TextView>(R.id.finePrintTextView).also { textView ->
            DateHelper.configureHyperlinks(textView)
        }

        fetchSubscriptions()
    }

    /**
     * Toggles visibility of the pricing cards container between hidden and visible.
     *
     * Used to hide the prices while pricing information is being fetched,
     * then reveal it once the data is loaded and the adapter is populated.
     **/
    private fun setPricesHidden(hidden: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.pricesContentView).visibility =
            if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Initiates billing connection to fetch available subscription products.
     *
     * Starts billing setup and queries for product information once connected.
     * The billing connection is handled through BillingCallbacks.
     */
    private fun fetchSubscriptions() {
        setBusy(true)
        setPricesHidden(true)
        // The fetch listener requests products once setup finishes; the prices stay hidden until
        // onSkuDetails fills the adapter.
        Billing(requireContext(), SubscriptionFetchListener()).startConnection()
    }

    /**
     * Initiates billing connection and purchase flow for the selected product.
     *
     * Reconnects billing and launches the purchase flow for the product the
     * user selected. No-op if [selectedProduct] is null.
     */
    private fun purchaseSelectedProduct() {
        // The previous billing connection is reset before a new one is opened, so only the
        // purchase listener receives callbacks; this happens even when nothing is selected and no
        // new connection starts.
        Billing.reset()
        selectedProduct?.also { product ->
            Billing(requireContext(), ProductPurchaseListener(product)).startConnection()
        }
    }

    /**
     * No action is taken for the back button in the navigation bar.
     *
     * @see NavigationBar.NavigationListener.onBackClick
     */
    override fun onBackClick() {
    }

    /**
     * No action is taken for the left menu button in the navigation bar.
     *
     * @see NavigationBar.NavigationListener.onLeftMenuClick
     */
    override fun onLeftMenuClick() {
    }

    /**
     * Handle close button tap from the navigation bar.
     *
     * In resubscribe mode the activity is asked to go to [Destination.Main].
     *
     * For all other modes a dialog informs the user the app is not ready yet,
     * offering an option that clears the session and emits
     * [Destination.Onboarding] via [DestinationListener].
     *
     * @see NavigationBar.NavigationListener.onCloseMenuClick
     */
    override fun onCloseMenuClick() {
        // Only resubscribing users already have access to the main app; other users would bypass
        // the paywall, so they are offered a logout instead.
        if (resubscribeMode) {
            (activity as? DestinationListener)?.onDestinationSelected(Destination.Main)
        } else {
            TammyFitDialogFragment(TammyFitDialogFragment.Builder(this).apply {
                title = resources.getString(R.string.not_ready_yet)
                message = resources.getString(R.string.not_ready_yet_description)
                // Confirming logs the session out before going to onboarding, so the user starts
                // signing in again from the beginning.
                setPositiveButton(resources.getString(R.string.ok)) { _, _ -> navigateToOnboarding(this@PaywallFragment) }
                setNegativeButton(resources.getString(R.string.cancel), null)
            }).showFromActivity()
        }
    }

    /**
     * Handle right menu button tap from the navigation bar.
     *
     * Starts a new billing connection handled by [PaywallBillingHandler].
     *
     * @see NavigationBar.NavigationListener.onRightMenuClick
     */
    override fun onRightMenuClick() {
        // Resets any earlier connection so callbacks from the fetch or purchase listeners do not
        // reach this handler.
        Billing.reset()
        setBusy(true)
        Billing(requireContext(), PaywallBillingHandler(this)).startConnection()
    }

    /**
     * Called when the user taps a product in the list.
     *
     * Enables the Continue button, updates [selectedProduct], and refreshes the dynamic
     * banner title and subtitle to reflect the newly selected plan.
     *
     * @param recyclerViewAdapter The adapter that managed the tap.
     * @param product The product the user selected.
     */
    override fun onProductSelected(recyclerViewAdapter: ProductAdapter, product: SkuDetails) {
        selectedProduct = product
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = true
        updateBannerText()
    }

    /**
     * Updates the dynamic banner title and subtitle from the current [selectedProduct].
     */
    private fun updateBannerText() {
        val (title, price) = adapter.getHeaderTitles(selectedProduct)
        requireView().findViewById<TextView>(R.id.bannerTextView).text = title
        requireView().findViewById<TextView>(R.id.bannerSuffixTextView).text = price
        requireView().findViewById<TextView>(R.id.subtitleTextView).text = adapter.getSelectionTitle(selectedProduct)
    }

    /**
     * Displays an error message to the user.
     *
     * Clears any loading state before showing the message.
     *
     * @param title Error title text
     * @param message Error details
     */
    override fun showMessage(title: String?, message: String) {
        setBusy(false)
        super.showMessage(title, message)
    }

    /**
     * Processes completed purchase transactions.
     *
     * Tracks and logs each purchase whose SKU is in the loaded product list,
     * then acknowledges the purchases that are not acknowledged yet.
     *
     * @param billing Active billing client for acknowledgment
     * @param purchases List of completed purchases
     */
    private fun handlePurchases(billing: Billing, purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            // Skip silently if the SKU cannot be found in the loaded product list.
            val skuDetails = adapter.getProducts().find {
                // Purchases are matched to loaded products by SKU; a purchase arriving before the
                // product list loads finds no match and is not tracked.
                it.sku == purchase.sku
            } ?: return@forEach
            val params = mapOf(
                Analytics.Property.ProductId.value to purchase.sku,
                Analytics.Property.OrderId.value to purchase.orderId,
                Analytics.Property.Currency.value to skuDetails.priceCurrencyCode,
                Analytics.Property.Value.value to skuDetails.priceAmountMicros.toDouble() / 1_000_000,
            )
            analytics.trackEvent(Analytics.Category.Onboarding, Analytics.Event.AppStore, params)
            // Logs every field, including the token and signature, for each matched purchase.
            timber.log.Timber.d("--Billing.Purchase:")
            timber.log.Timber.d("  Billing.Purchase  originalJson: %s", purchase.originalJson)
            timber.log.Timber.d("  Billing.Purchase  packageName: %s", purchase.packageName)
            timber.log.Timber.d("  Billing.Purchase  orderId: %s", purchase.orderId)
            timber.log.Timber.d("  Billing.Purchase  purchaseTime: %s", purchase.purchaseTime)
            timber.log.Timber.d("  Billing.Purchase  isAcknowledged: %s", purchase.isAcknowledged)
            timber.log.Timber.d("  Billing.Purchase  isAutoRenewing: %s", purchase.isAutoRenewing)
            timber.log.Timber.d("  Billing.Purchase  purchaseState: %s", purchase.purchaseState)
            timber.log.Timber.d("  Billing.Purchase  developerPayload: %s", purchase.developerPayload)
            timber.log.Timber.d("  Billing.Purchase  purchaseToken: %s", purchase.purchaseToken)
            timber.log.Timber.d("  Billing.Purchase  sku: %s", purchase.sku)
            timber.log.Timber.d("  Billing.Purchase  signature: %s", purchase.signature)
        }
        // Only acknowledge unacknowledged purchases.
        val unacknowledged = purchases.filter { !it.isAcknowledged }.map { it.purchaseToken }
        // Acknowledgement runs even when the list is empty; what follows depends on the billing
        // client firing onAcknowledged, which leads to navigation.
        billing.acknowledge(unacknowledged)
    }

    /**
     * Base billing listener shared by the subscription fetch and purchase listeners.
     */
    abstract inner class BillingCallbacks : Billing.BillingListener {
        override fun onPurchasesUpdated(billing: Billing, purchases: List<Purchase>) {
            PaywallFragment.onPurchasesUpdated(this@PaywallFragment, billing, purchases)
        }

        override fun onDisconnected(billing: Billing) {
            // Detaching the listener stops a disconnected client from sending more callbacks into
            // this fragment.
            billing.listener = null
        }

        override fun onUserCancelled(billing: Billing) {
            setBusy(false)
            // After the user cancels, the client reconnects so another purchase attempt can start
            // without rebuilding the billing object.
            billing.reconnect()
        }

        override fun onPurchaseHistory(billing: Billing, purchases: List<PurchaseHistoryRecord>, inApps: List<Purchase>?) {
            PaywallFragment.onSubscriptionsLoaded(this@PaywallFragment, billing, purchases)
        }

        override fun onSkuDetails(billing: Billing, products: List<SkuDetails>) {
            // The busy state clears and the client reconnects before products are shown, so a
            // failure while populating the cards does not leave the spinner showing.
            setBusy(false)
            billing.reconnect()
            PaywallFragment.onProductsLoaded(this@PaywallFragment, products)
        }

        override fun onError2(billing: Billing, t: Throwable) {
            setBusy(false)
            this@PaywallFragment.handleBillingError(billing, t)
        }

        override fun onAcknowledged(billing: Billing, productTokens: List<String>) {
            // Reconnects before moving on so the billing client is ready if the user comes back to
            // this screen.
            billing.reconnect()
            PaywallFragment.continueAfterBilling(this@PaywallFragment)
        }
    }

    /**
     * BillingListener for fetching subscriptions.
     */
    inner class SubscriptionFetchListener : BillingCallbacks() {
        override fun onSetupFinished(billing: Billing) {
            billing.fetchProducts()
        }

        /**
         * Fetch errors show a retry dialog instead of the shared error path, because the prices
         * are still hidden and the screen would otherwise stay empty.
         */
        override fun onError2(billing: Billing, t: Throwable) {
            PaywallFragment.onSubscriptionsError(this@PaywallFragment, billing, t)
        }
    }

    /**
     * BillingListener for purchasing a product.
     */
    inner class ProductPurchaseListener(private val sku: SkuDetails) : BillingCallbacks() {
        override fun onSetupFinished(billing: Billing) {
            billing.purchase(sku, requireActivity())
        }
    }

    /**
     * BillingListener for restoring purchases: an inner class, as it extends the inner
     * BillingCallbacks.
     */
    inner class PaywallBillingHandler(
            fragment: PaywallFragment
    ): BillingCallbacks() {

        /**
         * Existing purchases are only queried once billing setup has finished.
         */
        override fun onSetupFinished(billing: Billing) {
            billing.queryPurchases()
        }
    }

    companion object {

        /**
         * Handle purchase updates in the fragment.
         */
        private fun onPurchasesUpdated(fragment: PaywallFragment, billing: Billing, purchases: List<Purchase>) {
            fragment.handlePurchases(billing, purchases)
        }

        /**
         * Continue after the purchases were acknowledged.
         */
        private fun continueAfterBilling(fragment: PaywallFragment) {
            fragment.finishAndNavigate()
        }

        /**
         * Handle subscription purchase history in the fragment.
         */
        private fun onSubscriptionsLoaded(fragment: PaywallFragment, billing: Billing, subscriptions: List<PurchaseHistoryRecord>) {
            fragment.handleSubscriptions(billing, subscriptions)
        }

        /**
         * Handle a loaded list of products in the fragment and populate the pricing cards.
         */
        private fun onProductsLoaded(fragment: PaywallFragment, skus: List<SkuDetails>) {
            // Products must be set on the adapter before the banner refreshes, because the banner
            // titles come from the adapter.
            fragment.adapter.setProducts(skus)
            fragment.updateBannerText()
            // Shown only once the adapter holds products, so empty or stale prices are never
            // visible.
            fragment.setPricesHidden(false)
            skus.forEach { product ->
                timber.log.Timber.d("--Billing.SkuDetails:")
                timber.log.Timber.d("  Billing.SkuDetails  sku: %s", product.sku)
                timber.log.Timber.d("  Billing.SkuDetails  title: %s", product.title)
                timber.log.Timber.d("  Billing.SkuDetails  price: %s", product.price)
                timber.log.Timber.d("  Billing.SkuDetails  pricePerDay: %s", product.pricePerDay())
                timber.log.Timber.d("  Billing.SkuDetails  description: %s", product.description)
                timber.log.Timber.d("  Billing.SkuDetails  subscriptionPeriod: %s", product.subscriptionPeriod)
                timber.log.Timber.d("  Billing.SkuDetails  freeTrialPeriod: %s", product.freeTrialPeriod)
            }
            // The first product is selected automatically; this goes through the selection
            // listener, which enables Continue and refreshes the banner. An empty list leaves
            // Continue disabled.
            fragment.adapter.getProducts().firstOrNull()?.also { product ->
                fragment.adapter.selectProduct(product, 0)
            }
        }

        /**
         * Reload subscriptions after a recoverable error.
         */
        private fun retryFetchSubscriptions(fragment: PaywallFragment) {
            fragment.fetchSubscriptions()
        }

        /**
         * Log out of the session and navigate back to the onboarding flow.
         */
        private fun navigateToOnboarding(fragment: PaywallFragment) {
            fragment.session.logout()
            (fragment.activity as? DestinationListener)?.onDestinationSelected(Destination.Onboarding)
        }

        /**
         * Initiate the purchase flow when the Continue button is tapped.
         *
         * @param fragment Fragment that owns the button.
         */
        private fun onContinueClicked(fragment: PaywallFragment) {
            fragment.purchaseSelectedProduct()
        }

        /**
         * Handle subscription fetch errors by displaying an error dialog.
         */
        private fun onSubscriptionsError(fragment: PaywallFragment, billing: Billing, t: Throwable) {
            fragment.showFetchSubscriptionsError(billing, t)
        }
    }

    /**
     * Shows a dialog for subscription fetch errors with retry and close options.
     */
    private fun showFetchSubscriptionsError(billing: Billing, t: Throwable) {
        // Reconnects first so the retry starts from a fresh connection.
        billing.reconnect()
        setBusy(false)
        val localizedMessage = t.localizedMessage
        val tryAgainString = resources.getString(R.string.try_again)
        val cancelString = resources.getString(R.string.cancel)
        TammyFitDialogFragment(TammyFitDialogFragment.Builder(this@PaywallFragment).apply {
            message = localizedMessage
            // The dialog cannot be dismissed, so the user must either retry or leave through the
            // close flow.
            cancelable = false
            setPositiveButton(tryAgainString) { _, _ -> retryFetchSubscriptions(this@PaywallFragment) }
            // Cancel routes through the close button logic: resubscribe mode returns to main, and
            // other modes ask whether to restart onboarding.
            setNegativeButton(cancelString) { _, _ -> onCloseMenuClick() }
        }).showFromActivity()
    }

    /**
     * Verifies the subscription purchases through billing.
     *
     * Shows a message when no subscription is current, and navigates on
     * success via [navigateAfterPurchase].
     *
     * @param billing Connected billing client instance
     * @param subscriptions Subscription purchases
     */
    private fun handleSubscriptions(billing: Billing, subscriptions: List<PurchaseHistoryRecord>) {
        // Purchases are synced before verification and again after navigation, so both paths leave
        // RevenueCat up to date.
        RevenueCat.sync()
        billing.verify2(subscriptions, object : Billing.VerifyListener {
            override fun onVerified(message: String?) {
                // Despite its name, onVerified reports that no subscription is current; the
                // returned message is used as the dialog title.
                showMessage(message, resources.getString(R.string.no_current_subscription))
            }

            override fun onComplete2() {
                setBusy(false)
            }

            override fun onSuccess2() {
                navigateAfterPurchase()
            }

            override fun onVerifyFailed(e: Throwable) {
                handleBillingError(billing, e)
            }
        })
    }

    /**
     * Navigates to the next screen after purchases and verification complete.
     */
    private fun finishAndNavigate() {
        setBusy(false)
        navigateAfterPurchase()
    }

    /**
     * Shows the billing error and reconnects billing.
     */
    fun handleBillingError(billing: Billing, t: Throwable) {
        handleError(t)
        billing.reconnect()
    }
}
