package org.mellevan.view

import androidx.fragment.app.Fragment
import java.util.concurrent.Callable

/**
 * A message to show in a dialog from a fragment: the work that BaseFragment.showMessage hands to
 * the UI thread, read by TammyFitFragmentDisplayClosure1x1.
 */
abstract class TammyFitFragmentDisplay(val fragment: Fragment, val title: String?, val message: String) : Callable<Unit>
