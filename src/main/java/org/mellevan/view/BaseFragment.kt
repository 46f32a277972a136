package org.mellevan.view

import androidx.fragment.app.Fragment
import java.util.concurrent.Callable
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.util.displayInvalidToken
import org.mellevan.util.runOnUiThread

/**
 * Base fragment implementation that provides common functionality.
 */
open class BaseFragment : Fragment(), DestinationListener, ScreenContext {

  private var loadingDialog: LoadingDialogFragment? = null

  open val screenTag: String = ""

  override fun onResume() {
    super.onResume()
    analytics.trackScreen(javaClass.simpleName)
  }

  /**
   * Shows/hides a loading overlay.
   *
   * @param busy Whether to show the overlay.
   * @param listener A listener passed to the loading dialog.
   */
  @JvmOverloads
  fun setBusy(
    busy: Boolean,
    listener: LoadingDialogFragment.LoadingListener? = null
  ) {
    if (busy) {
      if (loadingDialog != null) return
      loadingDialog = LoadingDialogFragment()
          .apply {
            setListener(
                listener
            )
          }
      loadingDialog?.show(
          requireActivity()
              .supportFragmentManager,
          ""
      )
    } else {
      loadingDialog?.dismiss()

      loadingDialog = null
    }
  }

  /**
   * Handles an error: starts the invalid token flow or shows the error message.
   *
   * @param throwable The error.
   */
  open fun handleError(throwable: Throwable) {
    if (throwable.localizedMessage == "Invalid token.") {
      displayInvalidToken(
          throwable,
          this
      )
    } else {
      throwable.localizedMessage?.let { localizedMessage ->
        showMessage(null, localizedMessage)
        analytics.logError(throwable)
        throwable.printStackTrace()
      }
    }
  }

  /**
   * Shows a message.
   *
   * @param title The message title, or null for default title.
   * @param message The message to show.
   */
  open fun showMessage(
    title: String?,
    message: String
  ) {
    io.reactivex.Observable.fromCallable(
        object : TammyFitFragmentDisplay(this, title, message) {
          override fun call() {
            runOnUiThread(
                requireContext(),
                TammyFitFragmentDisplayClosure1x1(
                    this)
            )
          }
        }
    ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe()
  }

  override fun onDestinationSelected(destination: Destination) {
    (activity as? DestinationListener)?.onDestinationSelected(destination)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // the names the onboarding screens override, and the page title the wizard's tabs read
  open val screenName: String = ""

  open fun screenTag(): String = screenTag

  open fun title(): CharSequence? = null
}
