package logging.core

import timber.log.Timber

/**
 * The project's logger for deep links: each line goes to Timber.
 */
object Logger {
    fun log(message: String) = Timber.i(message)
}
