/*
 * Hosts the profile-edit screen; each time its view is created, it asks ProfileStore to refresh
 * the profile. The navigation bar's right button saves, and its left button and system back
 * navigate up without saving. Saving compares the store's edited profile with the session's
 * profile and sends only the changed fields to the API. On success, the returned profile goes into
 * the session and the screen is popped.
 */
package org.mellevan.profile

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Profile
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar

class EditDetailsFragment : BaseFragment(), NavigationBar.NavigationListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This runs on every view creation, before the layout is inflated, so returning to this
        // screen calls refreshProfile again.
        ProfileStore.get(requireActivity()).refreshProfile()

        return inflater.inflate(R.layout.fragment_edit_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<NavigationBar>(R.id.navigationBar).listener = this

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })
    }

    override fun onRightMenuClick() {
        val profile = ProfileStore.get(requireActivity()).profile
        // Saving goes ahead only with a non-empty first name and an email matching Android's email
        // pattern; otherwise the click does nothing and shows nothing.
        if (profile.firstName.isNotEmpty()
            && profile.email.isNotEmpty()
            && Patterns.EMAIL_ADDRESS.matcher(profile.email).matches()) {

            // Only update changed items
            val oldProfile = session.profile
            val newProfile = ProfileStore.get(requireActivity()).profile
            // Each field is null when it matches the session's value, so only edits reach
            // updateProfile; for example, changing just the weight leaves the other nine values
            // null.
            val firstName = if (newProfile.firstName != oldProfile.firstName) newProfile.firstName else null
            val email = if (newProfile.email != oldProfile.email) newProfile.email else null
            val birthday = if (newProfile.birthday != oldProfile.birthday) newProfile.birthday else null
            val gender = if (newProfile.gender != oldProfile.gender) newProfile.gender else null
            val weight = if (newProfile.weight != oldProfile.weight) newProfile.weight else null
            val height = if (newProfile.height != oldProfile.height) newProfile.height else null
            val activity = if (newProfile.activity != oldProfile.activity) newProfile.activity else null
            val goal = if (newProfile.goal != oldProfile.goal) newProfile.goal else null
            val units = if (newProfile.units != oldProfile.units) newProfile.units else null
            val mySteps = if (newProfile.mySteps != oldProfile.mySteps) newProfile.mySteps else null
            // A changed goal also resets the user's own energy and macro targets.
            val goalChanged = newProfile.goal != oldProfile.goal



            Log.d("EDIT_DETAIL", mySteps.toString())

            setBusy(true)
            // Note the argument order: mySteps is passed before units, unlike the order the values
            // are computed in above.
            api.updateProfile(
                firstName,
                email,
                birthday,
                gender,
                weight,
                height,
                activity,
                goal,
                mySteps,
                units,
                goalChanged,
                object : Api.UIApiListener(this) {
                    // On error nothing is shown here, and no navigation happens, so the screen
                    // stays open.
                    override fun onError(throwable: Throwable) {
                    }

                    override fun onUser(profile: Profile) {
                        saveProfile(profile)
                    }
                })
        }
    }

    override fun onLeftMenuClick() {
        findNavController().navigateUp()
    }

    override fun onCloseMenuClick() {
        // Unused
    }

    /**
     * Does nothing; system back is handled by the callback registered in onViewCreated.
     */
    override fun onBackClick() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //region users

    fun saveProfile(profile: Profile) {
        // The session takes the profile returned by the server, so the next save compares against
        // it; only after that is this screen popped.
        session.updateProfile(profile)
        findNavController().popBackStack()
    }

    //endregion
}
