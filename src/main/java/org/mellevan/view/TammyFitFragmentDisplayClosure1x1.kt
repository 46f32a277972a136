/*
 * A function object that, when invoked with a context, shows a non-cancelable dialog built from
 * the display's fragment, title and message, with one OK button whose click handler is empty.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.R

internal class TammyFitFragmentDisplayClosure1x1(val display: TammyFitFragmentDisplay) : (Context) -> Unit {

    override fun invoke(context: Context) {
        showDialog(context)
    }

    private fun showDialog(context: Context) {
        val okLabel = context.resources.getString(R.string.ok)
        val builder = TammyFitDialogFragment.Builder(display.fragment).apply {
            message = display.message
            title = display.title
            setCancelable(false)
            setPositiveButton(okLabel) { _, _ -> }
        }
        // The dialog is created from the configured builder and is then shown through its
        // activity.
        val dialog = TammyFitDialogFragment(builder)
        dialog.showFromActivity()
    }
}
