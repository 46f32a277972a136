/*
 * Holds a working profile for each activity, kept apart from the session's profile and refreshed
 * from it on demand.
 */
package org.mellevan.profile

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.mellevan.model.Profile
import org.mellevan.view.ScreenContext

class ProfileStore : ViewModel(), ScreenContext
{
    // Starts as a blank Profile and changes only through refreshProfile, because the setter is
    // private.
    var profile: Profile = Profile()
        private set

    // Takes a working copy of the session's profile
    fun refreshProfile()
    {
        profile = session.profile.copy()
    }

    companion object
    {
        // A ViewModelProvider keyed on the activity returns one shared instance to every caller in
        // that activity and keeps it across configuration changes.
        fun get(activity: FragmentActivity): ProfileStore = ViewModelProvider(activity).get(ProfileStore::class.java)
    }
}
