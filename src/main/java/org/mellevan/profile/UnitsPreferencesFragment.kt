/*
 * Shows the unit choices as tickable preferences and reports taps to a listener. The parent
 * fragment sets that listener and pushes the stored units in through setSelectedUnits.
 */
package org.mellevan.profile

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.UnitsPreference

class UnitsPreferencesFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_units)
    }

    /**
     * Each units value ticks the matching key and unticks the other two; for example,
     * Units.European ticks eu only.
     */
    fun setSelectedUnits(units: Units) {
        (findPreference("us") as? UnitsPreference)?.setTicked(units == Units.Us)
        (findPreference("eu") as? UnitsPreference)?.setTicked(units == Units.European)
        (findPreference("au") as? UnitsPreference)?.setTicked(units == Units.Australian)
    }

    private var unitsListener : UnitsChangeListener? = null

    fun setUnitsListener(listener: UnitsChangeListener?) {
        this.unitsListener = listener
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // Any tapped preference other than us or eu, including au, maps to Australian. The tick
        // changes at once, before the listener's server call returns.
        val units = when (preference) {
            findPreference("us") as? UnitsPreference -> {
                Units.Us
            }
            findPreference("eu") as? UnitsPreference -> {
                Units.European
            }
            else -> {
                Units.Australian
            }
        }
        setSelectedUnits(units)
        unitsListener?.onUnitsSelected(units)
        return super.onPreferenceTreeClick(preference)
    }

    interface UnitsChangeListener {
        fun onUnitsSelected(units: Units)
    }
}
