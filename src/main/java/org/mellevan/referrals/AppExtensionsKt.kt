/*
 * Extension and top-level helpers that resolve Content, Api, Session and Analytics from a
 * ScreenContext's Koin container, pick a thumbnail URL for exercises, programs, recipes and food
 * plan days, turn Play Billing period strings into Billing.Duration values and prices, and format
 * dates, week labels and distances. The wrappers near the end only forward to these helpers under
 * other Kotlin or JVM names, so behaviour changes belong in the helpers. Challenge.isMember and
 * FoodPlanDay.image reach the current screen through ScreenContext.factory.instance(), so that
 * instance must be available when they run.
 */
@file:JvmName("AppExtensionsKt")

package org.mellevan.referrals

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.android.billingclient.api.SkuDetails

import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

import org.mellevan.R
import org.mellevan.billing.Billing
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.model.Challenge
import org.mellevan.model.Exercise
import org.mellevan.model.FoodPlanDay
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.Recipe
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.util.RoundCornersOutlineProvider
import org.mellevan.view.ScreenContext

fun stripHtml(html: String): String {
    // Legacy mode parses the markup into styled text; trimming then drops leading and trailing
    // whitespace before the styling is discarded by toString.
    val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    return spanned.trim().toString()
}

fun View.closeKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 2)
}

fun Challenge.isMember(): Boolean {
    // True only when this challenge's id appears in the challenge ids of the current session's
    // profile.
    return ScreenContext.factory.instance().session.profile.challengeIds.contains(id)
}

/**
 * The receiver is not used; every caller gets the same global Koin instance.
 */
fun ScreenContext.getKoinScope(): Koin = GlobalContext.get().koin

fun SkuDetails.pricePerDay(): String {
    // Integer division truncates before formatting: a yearly price of 59,990,000 micros gives
    // 164,356 per day, printed as 0.16. Week and Unknown periods fall to 0, so the text shows the
    // symbol followed by 0.00.
    val price = when (duration()) {
        Billing.Duration.Year -> priceAmountMicros / 365
        Billing.Duration.Quarter -> priceAmountMicros / 91
        Billing.Duration.Month -> priceAmountMicros / 31
        else -> 0L
    }
    // Currency.getInstance throws IllegalArgumentException for a code it does not know, and
    // String.format without a locale uses the default locale's decimal separator.
    return String.format("%s%.2f", Currency.getInstance(priceCurrencyCode).symbol, price.toDouble() / 1000000)
}

fun SkuDetails.trialPeriod(): String = freeTrialPeriodDuration().toString()

fun SkuDetails.yearlyPriceAmountMicros(): Long {
    // Normalises to a twelve-month price so plans can be compared, e.g. 9,990,000 monthly micros
    // become 119,880,000; any other period yields 0.
    val yearlyPrice = when (duration()) {
        Billing.Duration.Year -> priceAmountMicros
        Billing.Duration.Quarter -> priceAmountMicros * 4
        Billing.Duration.Month -> priceAmountMicros * 12
        else -> 0L
    }
    return yearlyPrice
}

inline val ScreenContext.content: Content
    get() = this.koin.get()

fun SkuDetails.introductoryOfferPeriod(): String = introductoryOfferDuration().toString()

inline val ScreenContext.api: Api
    get() = this.koin.get()

fun Exercise.image(): String? {
    // Preference order is x2, then x3, then x1; the result is null when all three are empty.
    return listOf(
        thumbnailx2Url,
        thumbnailx3Url,
        thumbnailx1Url
    ).firstOrNull { it.isNotEmpty() }
}

fun Challenge.isChallengeStillActive(): Boolean {
    // A challenge whose end equals the current instant counts as ended.
    return Date().compareTo(ends()) < 0
}

fun SkuDetails.freeTrialPeriodDuration(): Billing.Duration {
    // Only a one-week trial is recognised; every other trial period maps to Unknown.
    return if (freeTrialPeriod == "P1W") Billing.Duration.Week else Billing.Duration.Unknown
}

fun SkuDetails.introductoryOfferDuration(): Billing.Duration {
    // Uses the same mapping as duration(), but applied to the introductory price period.
    return when (introductoryPricePeriod) {
        "P1M" -> Billing.Duration.Month
        "P3M" -> Billing.Duration.Quarter
        "P1Y" -> Billing.Duration.Year
        else -> Billing.Duration.Unknown
    }
}

inline val ScreenContext.session: Session
    get() = this.koin.get()

fun Program.image(): String? {
    return listOf(
        thumbnailx2Url,
        thumbnailx3Url,
        thumbnailx1Url
    ).firstOrNull { it.isNotEmpty() }
}

fun SkuDetails.duration(): Billing.Duration {
    return when (subscriptionPeriod) {
        "P1M" -> Billing.Duration.Month
        "P3M" -> Billing.Duration.Quarter
        "P1Y" -> Billing.Duration.Year
        else -> Billing.Duration.Unknown
    }
}

fun Recipe.image(): String? {
    // Only the first image is considered: its landscape thumbnails come first, and the portrait
    // ones are used only when all three landscape URLs are empty.
    images.firstOrNull()?.let {
        return listOf(
            it.thumbnailx2Url,
            it.thumbnailx3Url,
            it.thumbnailx1Url
        ).firstOrNull { it.isNotEmpty() }
            ?: listOf(
                it.portraitThumbnailx2Url,
                it.portraitThumbnailx3Url,
                it.portraitThumbnailx1Url
            ).firstOrNull { !it.isNullOrEmpty() }
    }
    return null
}

fun SpannableStringBuilder.append(text: String, color: Int, context: Context) {
    val spannableString = SpannableString(text)
    // The colour argument is a resource id resolved through ContextCompat, and the span covers the
    // whole text.
    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, spannableString.toString().length, 0)
    append(spannableString)
}

inline val ScreenContext.analytics: Analytics
    get() = this.koin.get()

// Tries the plain date-time format first and falls back to the ISO form.
fun Challenge.ends(): Date {
    val str = endDate
    try {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str)
            ?: Date()
    } catch (e: Exception) {
        // The quoted 'Z' is matched as a literal, so the time is read in the default time zone; if
        // this parse also fails, its exception reaches the caller.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).parse(str)
            ?: Date()
    }
}

fun ProgramBlock.title(context: Context): String {
    // Start 1 and end 4 give the range label with 1 and 4, while an end of 0 or an end equal to
    // the start gives the single-week label.
    return if (endWeekNumber > 0 && startWeekNumber != endWeekNumber) {
        String.format(context.getString(R.string.weeks_x_to_x), startWeekNumber, endWeekNumber)
    } else {
        String.format(context.getString(R.string.week_x), startWeekNumber)
    }
}

// The distance is counted in steps of 0.762 m.
fun String.Companion.format(distance: Double, units: Units): String =
    when (units) {
        // 10,000 steps give 7,620 m, which is 4.73 mi, printed as 4.7mi; in the other branch,
        // 10,000 / 1312.3 prints as 7.6km.
        Units.Us -> String.format("%.1fmi", distance * 0.762 / 1609.344)
        else -> String.format("%.1fkm", distance / 1312.3)
    }

fun FoodPlanDay.image(): String? {
    listOf(
        thumbnailx2Url,
        thumbnailx3Url,
        thumbnailx1Url
    ).firstOrNull { it.isNotEmpty() }?.let {
        return it
    }
    // When the day has no thumbnail of its own, meals and their recipes are walked in order, and
    // the first recipe image found is used.
    ScreenContext.factory.instance().also { screenContext ->
        meals.forEach { meal ->
            meal.recipes.forEach { fp ->
                screenContext.content.getRecipe(fp.recipeId)?.image()?.let {
                    // Because forEach is inline, this return leaves image() itself, not just the
                    // lambda.
                    return it
                }
            }
        }
    }
    // Unlike the other pickers, this one returns an empty string rather than null when nothing is
    // found.
    return ""
}

fun View.applyTopRoundCorners() {
    outlineProvider = RoundCornersOutlineProvider(context, RoundCornersOutlineProvider.Corners.Top)
    // The outline only clips the view's drawing when clipToOutline is set.
    clipToOutline = true
}

/*
 * The call forms in which callers across the app reach the helpers above: ScreenContext members as
 * functions of a receiver or of an argument, image pickers and labels by the names they use.
 */
@JvmName("koinScopeOf")
fun getKoinScope(screenContext: ScreenContext): Koin = screenContext.getKoinScope()

/**
 * The extension and top-level getContent both compile to a static method taking one ScreenContext,
 * so distinct JVM names keep them from clashing.
 */
@JvmName("contentOf")
fun ScreenContext.getContent(): Content = koin.get()

@JvmName("contentFor")
fun getContent(screenContext: ScreenContext): Content = screenContext.getContent()

@JvmName("sessionOf")
fun ScreenContext.getSession(): Session = koin.get()

@JvmName("sessionFor")
fun getSession(screenContext: ScreenContext): Session = screenContext.getSession()

/**
 * Behaves exactly like getSession, resolving the Session from the same Koin container.
 */
fun ScreenContext.getSession2(): Session = getSession()

@JvmName("session2For")
fun getSession2(screenContext: ScreenContext): Session = screenContext.getSession()

@JvmName("apiOf")
fun ScreenContext.getApi(): Api = koin.get()

@JvmName("analyticsOf")
fun ScreenContext.getAnalytics(): Analytics = koin.get()

/**
 * Groups the same lookups for callers that use a named object instead of top-level functions.
 */
object ScreenContextDefaults {
    fun getContent(screenContext: ScreenContext): Content = screenContext.getContent()
    fun getKoin(screenContext: ScreenContext): Koin = screenContext.getKoinScope()
    fun getSession(screenContext: ScreenContext): Session = screenContext.getSession()
}

fun Exercise.pickExerciseImage(): String? = image()

/**
 * The elvis only narrows image()'s nullable type to a non-null String.
 */
fun FoodPlanDay.pickFoodPlanDayImage(): String = image() ?: ""

@JvmName("foodPlanDayImageOf")
fun pickFoodPlanDayImage(day: FoodPlanDay): String = day.pickFoodPlanDayImage()

fun Program.pickProgramImage(): String? = image()

@JvmName("programImageOf")
fun pickProgramImage(program: Program): String? = program.image()

fun Recipe.pickRecipeImage(): String? = image()

@JvmName("recipeImageOf")
fun pickRecipeImage(recipe: Recipe): String? = recipe.image()

fun ProgramBlock.weekRangeLabel(context: Context): String = title(context)

@JvmName("weekRangeLabelOf")
fun weekRangeLabel(block: ProgramBlock, context: Context): String = block.title(context)

fun period(product: SkuDetails): Billing.Duration = product.duration()

/**
 * Returns Week or Unknown, not a text label.
 */
fun trialPeriodPlural(product: SkuDetails): Billing.Duration = product.freeTrialPeriodDuration()

/**
 * The property getter would compile to the same signature as the function of the same name, so it
 * gets its own JVM name.
 */
@get:JvmName("challengeStillActive")
val Challenge.isChallengeStillActive: Boolean
    get() = isChallengeStillActive()

@get:JvmName("member")
val Challenge.isMember: Boolean
    get() = isMember()

fun Challenge.getEndDate(): Date = ends()

// the form the totals' steps ring calls
fun String.Companion.formatDistance(distance: Float, units: Units): String = format(distance.toDouble(), units)

// the plain forms the paywall's product list and the unit toggle call
@JvmName("pricePerDayOf") fun pricePerDay(product: SkuDetails): String = product.pricePerDay()
@JvmName("trialPeriodOf") fun trialPeriod(product: SkuDetails): String = product.trialPeriod()
@JvmName("introductoryOfferDurationOf") fun introductoryOfferDuration(product: SkuDetails): Billing.Duration = product.introductoryOfferDuration()
@JvmName("introductoryOfferPeriodOf") fun introductoryOfferPeriod(product: SkuDetails): String = product.introductoryOfferPeriod()
@JvmName("yearlyPriceAmountMicrosOf") fun yearlyPriceAmountMicros(product: SkuDetails): Long = product.yearlyPriceAmountMicros()
/**
 * As in the extension it forwards to, the colour is a resource id, not a packed colour value.
 */
fun appendColoredText(builder: SpannableStringBuilder, text: String, color: Int, context: Context) = builder.append(text, color, context)
