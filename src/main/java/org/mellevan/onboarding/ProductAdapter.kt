/*
 * Shows a list of subscription SkuDetails as RecyclerView rows and builds the header and selection
 * titles around it. setProducts sorts the list by price, highest first. Each ProductViewHolder
 * binds one product, and a row click calls selectProduct, which moves selectedIndex, redraws the
 * old and new rows and tells the listener. The text chosen depends on the offer,
 * eight-week-challenge and welcome-back flags, the deadline and the profile read through session,
 * so set the flags before asking for titles.
 */
package org.mellevan.onboarding

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import java.util.Date
import org.mellevan.R
import org.mellevan.billing.Billing
import org.mellevan.referrals.introductoryOfferDuration
import org.mellevan.referrals.introductoryOfferPeriod
import org.mellevan.referrals.period
import org.mellevan.referrals.pricePerDay
import org.mellevan.referrals.trialPeriod
import org.mellevan.referrals.trialPeriodPlural
import org.mellevan.referrals.yearlyPriceAmountMicros
import org.mellevan.view.ScreenContext

class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>(), ScreenContext {

  private var products: List<SkuDetails> = listOf()
  /**
   * Position of the chosen row in products, or -1 while nothing is chosen; onBindViewHolder
   * compares it with each position to mark the selected row.
   */
  private var selectedIndex = -1
  private var selectionListener: OnProductSelectedListener? = null
  /**
   * When true, the title methods pick offer strings by whether the current time is before or after
   * deadline.
   */
  private var offerActive = false
  // 20 Oct 2020, 11:59:59 UTC
  private val offerDeadlineMillis = 1603195199000L
  /**
   * Compared with a fresh Date() on every title call, so the text changes once the clock passes
   * it; at the exact deadline millisecond neither offer branch matches and later branches apply.
   */
  private val deadline = Date(offerDeadlineMillis)
  private var eightWeekChallenge = false
  private var welcomeBack = false

  override fun getItemCount(): Int {
    return products.size
  }

  override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
    val selected = position == selectedIndex
    holder.bind(products[position], selected)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.product_view, parent, false)
    return ProductViewHolder(view)
  }


  /**
   * Picks one title in a fixed priority: the offer before or after deadline, then the eight-week
   * challenge, then a free trial when freeTrialPeriod is non-empty, then an intro price when its
   * duration is known, else the plain price with pricePerDay. Offer comes before challenge here,
   * the reverse of getHeaderTitles. A null product yields an empty string.
   */
  fun getSelectionTitle(product: SkuDetails?): String {
    var title = ""
    if (product != null) {

      val res = session.context.resources

      title =
          if(offerActive && Date().compareTo(deadline) < 0) {
            res.getString(R.string.title_week_till_20_oct).format(product.price, pricePerDay(product))
          } else if(offerActive && Date().compareTo(deadline) > 0) {
            res.getString(R.string.title_access_ends).format(product.price, pricePerDay(product))
          } else if(eightWeekChallenge) {
            res.getString(R.string.title_eigth_week_challege_expired).format(product.price, pricePerDay(product))
          } else if (isTrialEligible() && product.freeTrialPeriod != "") {
          res.getString(R.string.select_a_plan_free_trial).format(trialPeriod(product))
        } else if (isIntroEligible() && introductoryOfferDuration(product) != Billing.Duration.Unknown) {
          res.getString(R.string.select_a_plan_intro_price).format(introductoryOfferPeriod(product))
        } else {
          res.getString(R.string.select_a_plan).format(product.price, pricePerDay(product))
        }
    }
    return title
  }

  /**
   * Returns a title and a detail line. The flags are checked first: eight-week challenge, offer
   * before deadline, offer after deadline, then welcome back, whose detail is the profile's
   * getFirstWord. Otherwise a given product gets trial, intro or normal-price text, the last with
   * an empty detail.
   */
  fun getHeaderTitles(product: SkuDetails? ): Pair<String, String> {
    val res = session.context.resources

    val titles = if(eightWeekChallenge) {
      Pair( res.getString(R.string.title_eigth_week_has_now), res.getString(R.string.title_eight_week_closed) )
    } else if (offerActive && Date().compareTo(deadline) < 0){
      Pair( res.getString(R.string.title_we_are_offering), res.getString(R.string.title_free_week) )
    } else if (offerActive && Date().compareTo(deadline) > 0){
      Pair( res.getString(R.string.title_we_have_extended), res.getString(R.string.title_free_week) )
    } else if (welcomeBack){
      Pair( res.getString(R.string.title_welcome_back), session.profile.getFirstWord() )
    } else if (product != null) {

      if (isTrialEligible() && product.freeTrialPeriod != "") {
        val title = res.getString(R.string.title_free_trial).format(trialPeriod(product))
        val detail = res.getString(R.string.free_trial)
        Pair(title, detail)
      } else if (isIntroEligible() && introductoryOfferDuration(product) != Billing.Duration.Unknown) {
        val title = res.getString(R.string.title_intro_price).format(introductoryOfferPeriod(product))
        val detail = product.introductoryPrice
        Pair(title, detail)
      } else {
        Pair(res.getString(R.string.title_normal_price), "")
      }
    } else {
      if (isTrialEligible()) {
        val product = this.products.distinctBy {
          it.freeTrialPeriod
        }.firstOrNull()
        if (product != null) {
          val title = res.getString(R.string.title_free_trial).format(trialPeriod(product))
          return Pair(title, "")
        }
      }
      if (isIntroEligible()) {
        val product = this.products.distinctBy {
          Pair(it.introductoryPrice, it.introductoryPricePeriod)
        }.firstOrNull()
        if (product != null) {
          val title = res.getString(R.string.title_intro_price).format(introductoryOfferPeriod(product))
          val detail = product.introductoryPrice
          return Pair(title, detail)
        }
      }
      Pair("", "")
    }
    return titles
  }

  fun getProducts(): List<SkuDetails> { return products }

  fun setOfferActive(value: Boolean) { offerActive = value }

  fun setEightWeekChallenge(value: Boolean) { eightWeekChallenge = value}

  fun setWelcomeBack(value: Boolean) { welcomeBack = value}

  fun setSelectionListener(listener: OnProductSelectedListener?) {
    selectionListener = listener
  }

  /**
   * Sorts by ProductPriceComparator, highest priceAmountMicros first, so row order and the
   * fallback in getHeaderTitles follow price; selectedIndex is left as it was.
   */
  fun setProducts(value: List<SkuDetails>) {
    products = value.sortedWith(ProductPriceComparator())
      notifyDataSetChanged()
  }

  /**
   * A non-null index is used as the position as given; otherwise the product is looked up with
   * indexOf, and an unknown product returns before any redraw or listener call.
   */
  fun selectProduct(product: SkuDetails, index: Int?) {
    val idx = index ?: products.indexOf(product)
    if (idx == -1) return
    notifyItemChanged(selectedIndex)
    selectedIndex = idx
    notifyItemChanged(selectedIndex)
    selectionListener?.onProductSelected(this, product)
  }

  /**
   * Returns session.profile.usedTrial as it is; the trial branches of all three text builders
   * depend on it.
   */
  private fun isTrialEligible(): Boolean {
    return session.profile.usedTrial
  }

  private fun isIntroEligible(): Boolean {
    return session.profile.usedIntroPrice
  }

  /**
   * Builds the description shown under the selected row: an offer sentence chosen as in the
   * titles, the pricePerDay sentence in bold, then a fixed tail, joined as HTML and parsed into a
   * Spanned.
   */
  private fun describeProduct(product: SkuDetails): Spanned {
    val res = session.context.resources
    val offer = if (isTrialEligible() && product.freeTrialPeriod != "") {
      res.getString(R.string.description_free_trial,
              trialPeriodPlural(product).toPluralString(),
              product.price,
              period(product).toString()
          )
    } else if (isIntroEligible() && introductoryOfferDuration(product) != Billing.Duration.Unknown) {
      res.getString(R.string.description_intro_price).format(
          introductoryOfferPeriod(product),
          product.introductoryPrice, product.price,
          period(product).toString()
      )
    } else {
      res.getString(R.string.description_normal_price).format(product.price)
    }
    val description = res.getString(R.string.description_per_day).format(pricePerDay(product))
    val tail = res.getString(R.string.description_tail)
    val text = String.format("%s <B>%s</B> %s", offer, description, tail)
    return if (Build.VERSION.SDK_INT >= 24) {
      Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    } else {
      @Suppress("DEPRECATION")
      Html.fromHtml(text)
    }
  }

  interface OnProductSelectedListener {
    fun onProductSelected(adapter: ProductAdapter, product: SkuDetails)
  }

  /**
   * Keeps the last bound product so a click can select it; the click listener is set once in init
   * because holders are reused for other positions.
   */
  inner class ProductViewHolder(itemView: View) : View.OnClickListener,
          RecyclerView.ViewHolder(itemView) {
    private var product: SkuDetails? = null

    init {
      itemView.setOnClickListener(this)
    }

    fun bind(product: SkuDetails, selected: Boolean) {
      this.product = product
      itemView.isSelected = selected
      val priceView = itemView.findViewById(R.id.priceTextView) as TextView
      priceView.text = product.price
      val durationView = itemView.findViewById(R.id.durationTextView) as TextView
      durationView.text = "/ %s".format(
          period(product)
      )
      val checkBox = itemView.findViewById(R.id.checkBox) as CheckBox
      checkBox.isChecked = selected
      val descriptionView = itemView.findViewById(R.id.descriptionTextView) as TextView
      descriptionView.text = describeProduct(product)
      descriptionView.visibility = if (selected) View.VISIBLE else View.GONE

      val borderRes = if (itemView.isSelected) {
        R.drawable.background_productview_selected
      } else {
        R.drawable.background_productview
      }
      val borderView = itemView.findViewById<View>(R.id.borderView)
      borderView.background =
          itemView.resources.getDrawable(borderRes, null)

      // Yearly products get the most-popular wording; all other periods use the plain save text.
      val discountTextRes =
        if (period(product) == Billing.Duration.Year) {
          R.string.save_percent_most_popular
        } else {
          R.string.save_percent
        }
      // The discount is measured against the product with the highest yearly price. Example:
      // yearly prices of 120,000,000 and 90,000,000 micros give the cheaper one (120 - 90) / 120 *
      // 100 = 25, truncated by toInt; the top-priced product gets 0 and its label is hidden.
      val max = products.maxBy {
        yearlyPriceAmountMicros(it)
      }
      val maxDiscountMicros = if (max != null) {
        yearlyPriceAmountMicros(max)
      } else {
        0L
      }
      val discount =
        if (maxDiscountMicros == 0L) {
          0
        } else {
          val maxDiscount = maxDiscountMicros.toDouble()
          val discountMicros = yearlyPriceAmountMicros(product).toDouble()
          ((maxDiscount - discountMicros) / maxDiscount * 100).toInt()
        }
      val discountView = itemView.findViewById(R.id.discountTextView) as TextView
      discountView.text =
          itemView.resources.getString(discountTextRes).format(discount)
      discountView.visibility =
          if (discount != 0) View.VISIBLE else View.GONE
    }

    /**
     * layoutPosition is passed so selectProduct skips the indexOf lookup; product is null only
     * before the first bind.
     */
    override fun onClick(v: View) {
      val target = this.product
      if (target != null) {
        selectProduct(target, layoutPosition)
      }
    }
  }

}
