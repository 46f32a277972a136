/*
 * Holds small helpers: a call sequence on an Unmarshaller that depends on the Android release, and
 * day-parity checks on a start date and a current date. Each helper is also exposed as an
 * extension or object member.
 */
package org.mellevan.food

import android.os.Build
import org.mellevan.util.dayOfMonth
import org.mellevan.util.endOfDay
import org.mellevan.util.startOfDay
import obnerio.Unmarshaller
import java.io.IOException
import java.util.Date

/**
 * Picks the calls by release: only g on API 24 (N) and above, otherwise the a, b and d chain.
 */
@Throws(IOException::class)
fun applyUnmarshalCompat(protoUnmarshal: Unmarshaller) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        protoUnmarshal.g()
    } else {
        protoUnmarshal.a().d(protoUnmarshal.a().b())
    }
}

/** The extension form of applyUnmarshalCompat that the models call. */
@JvmName("applyUnmarshalCompatTo")
@Throws(IOException::class)
fun Unmarshaller.applyUnmarshalCompat() = applyUnmarshalCompat(this)

/** The object form of applyUnmarshalCompat that the models call. */
object UnmarshalCompat {
    @Throws(IOException::class)
    fun compatReadUnknown(u: Unmarshaller) = applyUnmarshalCompat(u)
}

/**
 * True when the start day begins before the current day ends and the current day of month is odd;
 * a start on the 3rd gives true for the 5th and false for the 6th.
 */
fun isStartBeforeAndOdd(
    startDate: Date,
    currentDate: Date
) = startOfDay(startDate).before(endOfDay(currentDate)) && dayOfMonth(currentDate).toInt() % 2 != 0
fun isStartBeforeAndEven(
    startDate: Date,
    currentDate: Date
) = startOfDay(startDate).before(endOfDay(currentDate)) && dayOfMonth(
    currentDate
).toInt() % 2 == 0
fun isEven(date: Int) = (date % 2 == 0)

// The extension forms the diary's calendar calls
@JvmName("isEvenNumber")
fun Int.isEven() = isEven(this)

/**
 * The JvmName stops this clashing on the JVM with the two-Date top-level function, which compiles
 * to the same static signature.
 */
@JvmName("startIsBeforeAndEven")
fun Date.isStartBeforeAndEven(currentDate: Date) = isStartBeforeAndEven(this, currentDate)

@JvmName("startIsBeforeAndOdd")
fun Date.isStartBeforeAndOdd(currentDate: Date) = isStartBeforeAndOdd(this, currentDate)
