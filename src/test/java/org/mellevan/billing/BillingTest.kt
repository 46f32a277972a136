package org.mellevan.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.idleUntil
import org.mellevan.referrals.freeTrialPeriodDuration
import org.mellevan.referrals.introductoryOfferDuration
import org.mellevan.referrals.pricePerDay
import org.mellevan.referrals.yearlyPriceAmountMicros
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsTheThreeSubscriptionsWithPerDayAndYearlyPrices() {
        Locale.setDefault(Locale.US)
        var products: List<SkuDetails>? = null
        val billing = Billing(RuntimeEnvironment.getApplication(), object : Billing.BillingListener {
            override fun onSetupFinished(billing: Billing) = billing.fetchProducts()
            override fun onSkuDetails(billing: Billing, list: List<SkuDetails>) { products = list }
            override fun onDisconnected(billing: Billing) {}
            override fun onPurchasesUpdated(billing: Billing, purchases: List<Purchase>) {}
            override fun onAcknowledged(billing: Billing, purchases: List<String>) {}
            override fun onPurchaseHistory(billing: Billing, history: List<PurchaseHistoryRecord>, mostRecent: List<Purchase>?) {}
            override fun onError2(billing: Billing, throwable: Throwable) = throw throwable
        })
        billing.startConnection()
        idleUntil { products != null }

        val (monthly, quarterly, yearly) = products!!.sortedBy { it.priceAmountMicros }
        assertEquals(listOf("monthly", "quarterly", "yearly"), listOf(monthly, quarterly, yearly).map { it.sku.substringAfterLast('.') })
        // the period price spread over its days, and scaled to a year
        assertEquals(listOf("$0.64", "$0.55", "$0.33"), listOf(monthly, quarterly, yearly).map { it.pricePerDay() })
        assertEquals(listOf(239_880_000L, 199_960_000L, 119_990_000L), listOf(monthly, quarterly, yearly).map { it.yearlyPriceAmountMicros() })
        assertEquals(Billing.Duration.Week, yearly.freeTrialPeriodDuration())
        assertEquals(Billing.Duration.Unknown, monthly.freeTrialPeriodDuration())
        assertEquals(Billing.Duration.Quarter, quarterly.introductoryOfferDuration())
        assertEquals("7-day", Billing.Duration.Week.toString())
    }
}
