/*
 * Extension helpers for dates, images, text and web views. Date arithmetic either truncates
 * millisecond differences to whole days or sets calendar fields in the device's default time zone,
 * and startOfDay feeds endOfDay, isInPast and isInFuture. The image helpers take a thumbnail URL
 * first and otherwise fall back to exercise content reached through ScreenContext.instance(). The
 * view helpers make links clickable, wrap HTML for a WebView, move work onto the main thread and
 * start image requests through the session's credentials.
 */
package org.mellevan.util

import android.content.Context
import android.os.Looper
import android.text.Spannable
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.mellevan.model.FoodPlan
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.referrals.pickExerciseImage
import org.mellevan.referrals.pickFoodPlanDayImage
import org.mellevan.view.ScreenContext

/**
 * Takes start minus end, truncated to whole days, and keeps the remainder modulo 7, so the result
 * is a day position within a week that counts from 1 when singleBased. Example: start ten days
 * after end gives 10 % 7 = 3, returned as 4.
 */
fun Date.differenceBetweenDays(
    start: Date,
    end: Date,
    singleBased: Boolean = true
): Int {
    val diff = start.time - end.time
    val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) % 7
    return (if (singleBased) 1 + days else days).toInt()
}

/**
 * Whole days from endWeek to startWeek are divided by 7, truncating, plus 1 when singleBased. Ten
 * days gives 10 / 7 = 1, returned as 2.
 */
fun Date.differenceBetweenWeeks(
    startWeek: Date,
    endWeek: Date,
    singleBased: Boolean = true
): Int {
    val diff = startWeek.time - endWeek.time
    val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) / 7
    return (if (singleBased) 1 + days else days).toInt()
}

/**
 * Day difference since a date within current week.
 */
fun Date.daysSince(): Int {
    // This is the same arithmetic as differenceBetweenDays, with now as the later date, so a past
    // date yields 1 to 7.
    val diff = Date().time - time
    return (1 + (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) % 7)).toInt()
}

/**
 * Last millisecond of the date's day.
 */
fun Date.endOfDay(): Date {
    // The date is first truncated through startOfDay in the default time zone. HOUR_OF_DAY is set
    // after HOUR, so it is the field the calendar uses for the hour.
    val cal = GregorianCalendar()
    cal.time = startOfDay()
    cal[Calendar.HOUR] = 23
    cal[Calendar.HOUR_OF_DAY] = 23
    cal[Calendar.MINUTE] = 59
    cal[Calendar.SECOND] = 59
    cal[Calendar.MILLISECOND] = 999
    return cal.time
}

/**
 * Convert date to seconds since epoch.
 */
fun Date.secondsSince1970(): Int {
    return (time / 1000).toInt()
}

/**
 * Gives midnight of the receiver's day in the default time zone. endOfDay and isInPast build on
 * it.
 */
fun Date.startOfDay(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    cal[Calendar.HOUR] = 0
    cal[Calendar.HOUR_OF_DAY] = 0
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
    return cal.time
}

/**
 * Week difference since a date.
 */
fun Date.weeksSince(): Int {
    val diff = Date().time - time
    return (1 + (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) / 7)).toInt()
}

/**
 * The hour is read afresh from the default calendar on every access. isAfternoon is true for the
 * current hours 12 through 16, and isMorning for 4 through 11.
 */
private val currentHour: Int get() = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

val Date.isAfternoon: Boolean get() = 12 <= currentHour && currentHour < 17

/**
 * This is true only after the last millisecond of today, so any moment today counts as neither
 * future nor past.
 */
val Date.isInFuture: Boolean get() =  compareTo(Date().endOfDay()) > 0

val Date.isInPast: Boolean get() = compareTo(Date().startOfDay()) < 0

val Date.isMorning: Boolean get() = 3 < currentHour && currentHour < 12

val Date.isToday: Boolean get() = DateUtils.isToday(time)

/**
 * Calendar numbers Sunday as 1 through Saturday as 7. This maps Monday to Saturday onto 1 to 6 and
 * Sunday onto 0.
 */
val Date.dayOfWeekNumber: Int get() {
    val cal = Calendar.getInstance()
    cal.time = this
    return when (cal.get(Calendar.DAY_OF_WEEK)) {
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 4
        6 -> 5
        7 -> 6
        else -> 0
    }
}

/**
 * First non-empty thumbnail, otherwise the image of the first day found in the plan's weeks.
 */
fun FoodPlan.image(): String {
    // Thumbnails are tried in the order x2, x3, x1, unlike the x3-first order of the other image
    // helpers. An empty string means no image was found.
    listOf(thumbnailx2Url, thumbnailx3Url, thumbnailx1Url)
        .firstOrNull { it.isNotEmpty() }?.let {
            return it
        }

    ScreenContext.instance()

    // Weeks with no days are skipped. The first week that has a day supplies its first day's
    // image.
    weeks.forEach { week ->
        week.days.firstOrNull()?.let {
            return it.pickFoodPlanDayImage()
        }
    }

    return ""
}

/**
 * Returns the first non-empty thumbnail, largest first. Otherwise it looks up the first exercise
 * by id in the shared content and asks that exercise for an image. The result is null when there
 * are no exercises or the id is not found.
 */
fun ProgramBlockDay.image(): String? {
    return listOf(thumbnailx3Url, thumbnailx2Url, thumbnailx1Url)
        .firstOrNull { it.isNotEmpty() }?.let {
            return it
        }
        ?: run {
            // still no image, get anything inside of day first exercise
            exercises.firstOrNull()?.let { memorizedExercise ->
                return ScreenContext.instance().content.findExercise(memorizedExercise.exerciseId)
                    ?.pickExerciseImage()
            }

        }

}

/**
 * Uses the same fallback as ProgramBlockDay.image, applied to this block's thumbnails and its
 * first exercise.
 */
fun WorkoutSessionBlock.image(): String? {
    return listOf(thumbnailx3Url, thumbnailx2Url, thumbnailx1Url)
        .firstOrNull { it.isNotEmpty() }?.let {
            return it
        }
        ?: run {
            // still no image, get anything inside of block first exercise
            exercises.firstOrNull()?.let { memorizedExercise ->
                return ScreenContext.instance().content.findExercise(memorizedExercise.exerciseId)
                    ?.pickExerciseImage()
            }

        }

}

/**
 * Makes links clickable and replaces their spans with ones drawn without underline.
 */
fun TextView.configureHyperlinks() {
    movementMethod = LinkMovementMethod.getInstance()
    // The cast throws if the text is not Spannable, so the text must already be stored as a
    // spannable type before this is called.
    val spannable = text as Spannable
    // Each span is removed and re-added over the same start and end, so link targets and ranges
    // stay unchanged.
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
    }
}

/**
 * The asset base URL lets the relative article.css link resolve against the app's assets folder.
 */
fun WebView.loadArticle(html: String) {
    loadDataWithBaseURL(
        "file:///android_asset/",
        "<HTML><HEAD><LINK href=\"article.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>$html</body></HTML>",
        "text/html",
        "utf-8",
        null
    )
}

fun Throwable.displayInvalidToken(fragment: Fragment) {
    Observable.fromCallable(InvalidTokenCallable<Unit>(fragment))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe()
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    // When already on the main thread, f runs at once. Otherwise it is posted to UiHandler.handler
    // and runs later, so the caller returns before f has run.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(this)
    } else {
        MainThreadHandler.INSTANCE.handler.post { f(this) }
    }
}

fun WebView.resizeAfterLoad(webView: WebView, container: View) {
    // This replaces any client already set on webView.
    webView.webViewClient = ResizingWebViewClient(container, webView)
}

fun clearImage(view: ImageView) {
    view.setImageDrawable(null)
}

fun ImageView.setSecureImage(s: String?) {
    // The drawable is cleared first, so the previous image is not shown while the request is
    // pending, and it stays cleared when s is null.
    setImageDrawable(null)
    if (s == null) {
        return
    }
    val session = ScreenContext.instance().session
    // A fresh holder starting at null is handed to SecureImageCallback together with this view and
    // s. The request goes through the session's credentials.
    val ref = AtomicReference<Disposable?>()
    ref.set(null)
    session.cookies.refresh(ImageLoadCallback(this, ref, s))
}

/**
 * The days count as the same when DAY_OF_YEAR and YEAR are equal in the default time zone, and
 * time of day is ignored. The same day number in two different years does not match.
 */
fun Date.isEqual(start: Date, end: Date) :Boolean{
    val cal1 = Calendar.getInstance()
    cal1.time = start
    val cal2 :Calendar = Calendar.getInstance()
    cal2.time = end
    return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
}

/**
 * Pattern d has no leading zero, so the fifth day gives "5".
 */
fun Date.dayOfMonth() :String{
    return SimpleDateFormat("d", Locale.getDefault()).format(this)
}


/**
 * lon is in seconds. Formatting to seconds precision and parsing back with the same formatter
 * drops any milliseconds and uses one time zone both ways. parse throws ParseException if the text
 * cannot be read back.
 */
fun Date.convertFromLongToDate(lon:Long) :Date?{
    val sdf = SimpleDateFormat("dd MMMM yyyy, HH:mm:ss", Locale.ENGLISH)
    val netDate = Date(lon * 1000)
    return sdf.parse(sdf.format(netDate))
}


/**
 * Formats the date argument as a two-digit day, month and year using default-locale formatting.
 */
fun Date.dateToString(date: Date):String{
    val format = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
    return format.format(date)
}


/*
 * The forms in which callers reach the helpers above: as members of DateHelper, and as plain
 * functions taking the receiver first.
 */
object DateHelper {
    fun startOfDay(date: Date) = date.startOfDay()
    fun endOfDay(date: Date) = date.endOfDay()
    fun secondsSinceEpoch(date: Date) = date.secondsSince1970()
    fun daysSince(date: Date) = date.daysSince()
    fun weeksSince(date: Date) = date.weeksSince()
    fun dayOfMonth(date: Date) = date.dayOfMonth()
    fun dayOfWeekNumber(date: Date) = date.dayOfWeekNumber
    fun isToday(date: Date) = date.isToday
    fun isInPast(date: Date) = date.isInPast
    fun isInFuture(date: Date) = date.isInFuture
    fun isMorning(date: Date) = date.isMorning
    fun isAfternoon(date: Date) = date.isAfternoon
    fun isSameDay(date: Date, start: Date, end: Date) = date.isEqual(start, end)
    fun convertFromLongToDate(date: Date, lon: Long) = date.convertFromLongToDate(lon)
    fun differenceBetweenWeeks(date: Date, startWeek: Date, endWeek: Date, considerDayOfTheWeek: Boolean = true) =
        date.differenceBetweenWeeks(startWeek, endWeek, considerDayOfTheWeek)
    fun runOnUiThread(context: Context, f: Context.() -> Unit) = context.runOnUiThread(f)
    fun configureHyperlinks(textView: TextView) = textView.configureHyperlinks()
    fun loadArticle(webView: WebView, html: String) = webView.loadArticle(html)
    fun resizeAfterLoad(webView: WebView, target: WebView, container: View) = webView.resizeAfterLoad(target, container)
    fun setSecureImage(imageView: ImageView, uri: String?) = imageView.setSecureImage(uri)
    fun foodPlanImage(foodPlan: FoodPlan) = foodPlan.image()
    fun programBlockDayImage(day: ProgramBlockDay) = day.image()
    fun workoutBlockImage(block: WorkoutSessionBlock) = block.image()
}

@JvmName("startOfDayOf")
fun startOfDay(date: Date) = date.startOfDay()

@JvmName("endOfDayOf")
fun endOfDay(date: Date) = date.endOfDay()

@JvmName("dayOfMonthOf")
fun dayOfMonth(date: Date) = date.dayOfMonth()

fun differenceInDaysWithDefault(date: Date, start: Date, end: Date, singleBased: Boolean) =
    date.differenceBetweenDays(start, end, singleBased)

fun differenceInWeeks(date: Date, startWeek: Date, endWeek: Date) = date.differenceBetweenWeeks(startWeek, endWeek)

fun formatDate(date: Date, other: Date) = date.dateToString(other)

fun getProgramBlockDayImage(day: ProgramBlockDay) = day.image()

fun getWorkoutBlockImage(block: WorkoutSessionBlock) = block.image()

@JvmName("runOnUiThreadWith")
fun runOnUiThread(context: Context, f: Context.() -> Unit) = context.runOnUiThread(f)

@JvmName("displayInvalidTokenFor")
fun displayInvalidToken(throwable: Throwable, fragment: Fragment) = throwable.displayInvalidToken(fragment)

// the call forms the diary and its widgets use
@JvmName("isTodayCall")
fun Date.isToday() = isToday

@JvmName("isInPastCall")
fun Date.isInPast() = isInPast

@JvmName("isInFutureCall")
fun Date.isInFuture() = isInFuture

@JvmName("isInPastOf")
fun isInPast(date: Date) = date.isInPast

@JvmName("isInFutureOf")
fun isInFuture(date: Date) = date.isInFuture

@JvmName("dayOfWeekNumberOf")
fun dayOfWeekNumber(date: Date) = date.dayOfWeekNumber

@JvmName("differenceBetweenWeeksOf")
fun differenceBetweenWeeks(date: Date, startWeek: Date, endWeek: Date, considerDayOfTheWeek: Boolean) =
    date.differenceBetweenWeeks(startWeek, endWeek, considerDayOfTheWeek)

fun foodPlanImage(foodPlan: FoodPlan) = foodPlan.image()

fun ProgramBlockDay.programBlockDayImage() = image()

fun WorkoutSessionBlock.workoutBlockImage() = image()
