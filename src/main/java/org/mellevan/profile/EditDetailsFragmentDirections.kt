package org.mellevan.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import org.mellevan.R

/**
 * The edit-details screen's action to the password change, without arguments.
 */
class EditDetailsFragmentDirections private constructor() {
  companion object {
    fun actionEditDetailsFragmentToChangePasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editDetailsFragment_to_changePasswordFragment)
  }
}
