package org.mellevan.onboarding

import com.android.billingclient.api.SkuDetails

/**
 * Orders products by priceAmountMicros in descending order, since o2 is compared before o1. Equal values return
 * 0.
 */
class ProductPriceComparator : Comparator<SkuDetails> {
  override fun compare(o1: SkuDetails, o2: SkuDetails): Int {
    return compareValues(o2.priceAmountMicros, o1.priceAmountMicros)
  }
}
