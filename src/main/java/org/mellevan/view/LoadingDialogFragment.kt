/*
 * Shows a non-cancelable overlay whose layout image animates while work runs, and asks the user to
 * confirm before the back key closes it. The dialog built in onCreateDialog holds the view
 * inflated in onCreateView, and onViewCreated then starts the image's animated background.
 */
package org.mellevan.view

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import org.mellevan.R

/**
 * A dialog fragment displaying a loading indicator.
 */
open class LoadingDialogFragment : DialogFragment() {

  interface LoadingListener

  fun setListener(listener: LoadingListener?) = Unit

  init {
    // Set at construction, so touches outside the dialog and the default back handling cannot
    // close the overlay; back presses go only through the confirmation in onBackPressed.
    isCancelable = false
  }

  override fun onCreateDialog(savedInstanceState: Bundle?) =
      object : Dialog(requireContext(), theme) {
        override fun onBackPressed() {
          // Choosing yes calls cancel() on this dialog; choosing no leaves the overlay showing.
          AlertDialog.Builder(requireContext())
              .setTitle(getString(R.string.loading_cancel))
              .setPositiveButton(getString(R.string.yes)) { _, _ -> cancel() }
              .setNegativeButton(getString(R.string.no), NoOpClickListener)
              .create()
              .show()
        }
      }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.fragment_loading, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val progressView: ImageView = requireView().findViewById(R.id.imageView)
    (progressView.background as? AnimationDrawable)?.start()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
