package logging.util

import timber.log.Timber

/**
 * The project's logger for billing and subscription checks: debug lines and errors go to Timber.
 */
object Logger {
    fun debug(message: String) = Timber.d(message)

    fun error(throwable: Throwable) = Timber.e(throwable)
}
