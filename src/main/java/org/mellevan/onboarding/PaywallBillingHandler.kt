package org.mellevan.onboarding

import org.mellevan.billing.Billing

class PaywallBillingHandler(
		fragment: PaywallFragment
): PaywallFragment.BillingCallbacks() {

	/**
	 * Existing purchases are only queried once billing setup has finished.
	 */
	override fun onSetupFinished(billing: Billing) {
		billing.queryPurchases()
	}
}
