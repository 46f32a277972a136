package org.mellevan.view

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.mellevan.R

/**
 * Dialog fragment configured through a [Builder].
 * Use the builder to create a Dialog and set the various values.
 * Set positive and negative buttons, items and lambdas to handle click events.
 */
class TammyFitDialogFragment(builder: Builder?) :
    DialogFragment() {
    /** The fragment manager restores a shown dialog through this constructor, with an empty builder. */
    constructor() : this(null)

    private val builder = builder ?: Builder(this)

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        // isStateSaved is checked before showing; when it is true the call is skipped and nothing
        // is added to the manager.
        if (fragmentManager.isStateSaved) return
        super.show(fragmentManager, tag)
    }

    /**
     * Shows this instance from the activity attached to the fragment parameter.
     * @return Instance of TammyFitDialogFragment.
     */
    fun showFromActivity(): TammyFitDialogFragment {
        // Shows on the host activity's fragment manager, not the child manager, so the dialog
        // outlives the calling fragment's view; requireActivity throws if the fragment is
        // detached.
        builder.fragment.requireActivity().supportFragmentManager.let {
            show(it, "")
        }
        // Returned even when show() was skipped, so callers cannot tell from the result whether
        // the dialog appeared.
        return this
    }

    /**
     * Inflates dialog layout.
     * @param inflater To inflate views.
     * @param container Container view for this fragment.
     * @param bundle State bundle
     * @return Inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tammyfit_dialog, container, false)
    }

    override fun onDestroyView() {
        builder.customView?.let {
            view?.findViewById<FrameLayout>(R.id.customViewLayout)?.removeView(it)
        }
        super.onDestroyView()
    }

    /**
     * Sets up Dialog here.
     * @param view The View returned by onCreateView.
     * @param bundle State bundle
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Set Title for the dialog
        requireView().findViewById<TextView>(R.id.titleTextView).text = builder.title
        requireView().findViewById<TextView>(R.id.titleTextView).visibility =
            if (builder.title != null) View.VISIBLE else View.GONE

        // Set Message to display in the dialog
        requireView().findViewById<TextView>(R.id.messageTextView).text = builder.message
        requireView().findViewById<TextView>(R.id.messageTextView).visibility =
            if (builder.message != null) View.VISIBLE else View.GONE

        // Set Top Margin of Message to display in the dialog
        requireView().findViewById<Space>(R.id.messageTextViewTopMargin).visibility =
            if (builder.message != null && builder.title == null) View.VISIBLE else View.GONE

        // Set Bottom Margin of Message to display in the dialog
        requireView().findViewById<Space>(R.id.messageTextViewBottomMargin).visibility =
            if (builder.message != null && builder.customView == null && builder.items.isEmpty()) View.VISIBLE else View.GONE

        // Set whether the dialog is cancelable without a button.
        builder.cancelable?.let { isCancelable = it }

        // A custom view can have only one parent; adding one that is already attached elsewhere
        // throws, so a Builder holding a custom view cannot back two live dialogs.
        builder.customView?.let {
            requireView().findViewById<FrameLayout>(R.id.customViewLayout).addView(builder.customView)
        }

        // Set customViewLayout visibility.
        requireView().findViewById<FrameLayout>(R.id.customViewLayout).visibility =
            if (builder.customView != null) View.VISIBLE else View.GONE

        // Set Top Margin of customView Layout.
        requireView().findViewById<Space>(R.id.customViewLayoutTopMargin).visibility =
            if (builder.customView != null && builder.title == null) View.VISIBLE else View.GONE

        // Remove View padding of customView Layout.
        if (!builder.customViewPadded) {
            // customViewPadded defaults to false, so padding is removed unless setCustomView was
            // called with show = true.
            requireView().findViewById<FrameLayout>(R.id.customViewLayout).setPadding(0, 0, 0, 0)
        }

        // Set Items to display in the dialog in place of the positive action.
        var index = 0
        // Each item gets its index as the "which" value passed to its click listener, counting
        // from 0 in array order.
        builder.items.forEach {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.tammyfit_button_dialog, view.findViewById(android.R.id.content), false)

            // Item Button Click Listener
            itemView.findViewById<Button>(R.id.tammyFitDialogButton).setOnClickListener(
                TammyFitDialogClickListener(
                    this, index)
            )

            itemView.findViewById<Button>(R.id.tammyFitDialogButton).text = it
            // The separator above the first item is hidden only when there is no title, so a list
            // directly under the card's top edge starts without a line.
            itemView.findViewById<View>(R.id.tammyFitDialogSeparator).visibility =
                (if (builder.title == null && index == 0) View.GONE else View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.itemsLayout).addView(itemView)
            index++
        }

        // Items are placed where the positive button would be; an empty array hides the whole
        // list.
        requireView().findViewById<LinearLayout>(R.id.itemsLayout).visibility =
            if (builder.items.isNotEmpty()) View.VISIBLE else View.GONE

        // Set Positive Button
        requireView().findViewById<Button>(R.id.positiveButton).text = builder.positiveText

        // Positive Button Click Listener
        requireView().findViewById<Button>(R.id.positiveButton).setOnClickListener {
            // Both buttons report which = 0 because dismissWithResult's default index is used.
            dismissWithResult(this, builder.positiveAction)
        }

        // Set Positive Button visibility.
        requireView().findViewById<Button>(R.id.positiveButton).visibility =
            if (builder.positiveText != null) View.VISIBLE else View.GONE

        // Set Negative Button
        requireView().findViewById<Button>(R.id.negativeButton).text = builder.negativeText

        // Negative Button Click Listener
        requireView().findViewById<Button>(R.id.negativeButton).setOnClickListener {
            dismissWithResult(this, builder.negativeAction)
        }

        // Set Negative Button visibility.
        requireView().findViewById<Button>(R.id.negativeButton).visibility =
            if (builder.negativeText != null) View.VISIBLE else View.GONE

        // Set cardView width to be 80% of screen width.
        val displayMetrics = DisplayMetrics()
        // Width is taken from the activity's whole display, e.g. 1080 px wide gives a card 864 px
        // wide; the value is fixed at creation and not updated on rotation.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        requireView().findViewById<CardView>(R.id.cardView).layoutParams =
            requireView().findViewById<CardView>(R.id.cardView).layoutParams.apply {
                width = (displayMetrics.widthPixels * .8).toInt()
            }
    }

    companion object {
        /**
         * Dismiss with result.
         * @param fragment Instance of TammyFitDialogFragment.
         * @param action Positive or Negative Action
         */
        @JvmStatic
        fun dismissWithResult(
            fragment: TammyFitDialogFragment,
            action: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)?,
            index: Int = 0) {
            // Dismisses before running the action, so the action can show another dialog without
            // this one still on screen.
            fragment.dismiss()
            action?.invoke(fragment, index)
        }

        /**
         * The builder of a dialog, for the click listener of its items.
         */
        @JvmStatic
        fun getBuilder(fragment: TammyFitDialogFragment) = fragment.builder

        /**
         * Use this factory method to present a custom, caller-defined dialog and a simple OK button.
         * @param fragment Fragment from which this function is called. Dialog will
         * be shown from the parent activity.
         * @param customView Custom view for the dialog. Click events must be defined on the
         * custom view to be presented.
         * @return The presented dialog.
         */
        fun presentWithView(fragment: Fragment,
                            customView: View,
                            onOK: () -> Unit): TammyFitDialogFragment {
            val posButton = fragment.requireContext().getString(R.string.ok)
            val negButton = fragment.requireContext().getString(R.string.cancel)

            val alertDialog = Builder(fragment)
            alertDialog.setCustomView(customView)
            // Cancel has no action, so cancelling only dismisses and onOK runs only for the OK
            // button.
            alertDialog.setPositiveButton(posButton) { _: TammyFitDialogFragment, _: Int -> onOK() }
            alertDialog.setNegativeButton(negButton)

            // The dialog is created and shown at once; the returned instance can be used to
            // dismiss it.
            return TammyFitDialogFragment(alertDialog)
                .showFromActivity()
        }
    }

    /**
     * Fields can be set directly or through the chaining setters; null text hides the matching
     * title, message or button.
     */
    class Builder(val fragment: Fragment) {
        var title: String? = null
        var message: String? = null
        var customView: View? = null
        var customViewPadded: Boolean = false
        /**
         * Null leaves the DialogFragment default for isCancelable unchanged; only an explicit
         * value overrides it.
         */
        var cancelable: Boolean? = null
        var positiveText: String? = null
        var positiveAction: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null
        var negativeText: String? = null
        var negativeAction: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null
        var items = arrayOf<String>()
        /**
         * Holds the handler passed to setItems for item clicks.
         */
        var neutralAction: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Set whether this dialog is cancelable without a click event.
         * @param cancelable True if cancelable. False otherwise.
         * @return Dialog instance for chaining.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable

            return this
        }

        /**
         * show controls padding, not visibility; true keeps the layout's padding around the custom
         * view.
         */
        fun setCustomView(view: View, show: Boolean = false): Builder {
            customView = view
            customViewPadded = show

            return this
        }

        /**
         * Set the positive action button and click listener.
         * @param text Text to be displayed in the button.
         * @param action Click event handler of the button.
         * @return Instance of the class for chaining.
         */
        fun setPositiveButton(
            text: String,
            action: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null
        ): Builder {
            positiveText = text
            positiveAction = action
            return this
        }

        /**
         * Set the negative action button and click listener.
         * @param text Text to be displayed in the button.
         * @param action Click event handler of the button.
         * @return Instance of the class for chaining.
         */
        fun setNegativeButton(
            text: String,
            action: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null
        ): Builder {
            negativeText = text
            negativeAction = action
            return this
        }

        /**
         * Set items to be displayed in the position of the positive action button.
         * @param items Items to display.
         * @param action Click event handler of list items.
         * @return Instance of the class for chaining.
         */
        fun setItems(
            items: Array<String>,
            action: ((dialog: TammyFitDialogFragment, which: Int) -> Unit)? = null
        ): Builder {
            this.items = items
            neutralAction = action
            return this
        }

        /**
         * Only creates the fragment; showing needs show() or showFromActivity().
         */
        fun build() = TammyFitDialogFragment(this)
    }
}
