package org.mellevan.profile

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.idleUntil
import org.mellevan.view.LoadingDialogFragment
import org.mellevan.view.TammyFitDialogFragment

/** The screen the profile tab's navigation shows. */
fun MainActivity.profileScreen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    ?.childFragmentManager?.findFragmentById(R.id.profileNavHostFragment)?.childFragmentManager?.primaryNavigationFragment

/** Waits for the profile tab to show a screen of type [F], with no request still out. */
inline fun <reified F : Fragment> MainActivity.screen(): F {
    idleUntil { (profileScreen() as? F)?.isResumed == true && supportFragmentManager.fragments.none { it is LoadingDialogFragment } }
    return profileScreen() as F
}

/** The profile tab, opened from the bottom bar. */
fun MainActivity.openProfileTab(): ProfileFragment {
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_profile
    return screen()
}

/** The embedded settings screen of a screen's layout. */
inline fun <reified F : PreferenceFragmentCompat> Fragment.prefs(id: Int): F = childFragmentManager.findFragmentById(id) as F

/** The row of the setting [key], scrolled into sight and laid out. */
fun PreferenceFragmentCompat.row(key: String): View {
    val position = (listView.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
    scrollToPreference(key)
    idleUntil { listView.findViewHolderForAdapterPosition(position) != null }
    return listView.findViewHolderForAdapterPosition(position)!!.itemView
}

fun PreferenceFragmentCompat.tap(key: String) = row(key).performClick()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The dialog on top, once shown. */
fun MainActivity.dialog(): TammyFitDialogFragment {
    idleUntil { supportFragmentManager.fragments.any { it is TammyFitDialogFragment && it.isResumed && !it.isRemoving } }
    return supportFragmentManager.fragments.last { it is TammyFitDialogFragment && !it.isRemoving } as TammyFitDialogFragment
}

/** Presses a button of the dialog, which closes it. */
fun TammyFitDialogFragment.press(id: Int) {
    requireView().findViewById<View>(id).performClick()
    idleUntil { !isAdded }
}

/** Taps the dialog's menu row [index]. */
fun TammyFitDialogFragment.item(index: Int) {
    requireView().findViewById<ViewGroup>(R.id.itemsLayout).getChildAt(index).findViewById<View>(R.id.tammyFitDialogButton).performClick()
    idleUntil { !isAdded }
}

fun TammyFitDialogFragment.customView(): View = requireView().findViewById<ViewGroup>(R.id.customViewLayout).getChildAt(0)

/** Moves one slider of the macro editor. */
fun View.slide(slider: Int, percent: Int) {
    findViewById<View>(slider).findViewById<SeekBar>(R.id.seekBar).progress = percent
}

/** The profile tab's navigation, for going back as the system back does. */
fun MainActivity.profileNav() = (supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
    .childFragmentManager.findFragmentById(R.id.profileNavHostFragment) as NavHostFragment).navController

fun TammyFitDialogFragment.message() = requireView().text(R.id.messageTextView)
