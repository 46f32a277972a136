/*
 * Wraps a lambda as a LiveData Observer of Profile and hands each emitted profile to it.
 */
package org.mellevan.model

import androidx.lifecycle.Observer

internal class ProfileObserver(
    private val onChange: (profile: Profile) -> Any?
) : Observer<Profile> {
    override fun onChanged(it: Profile) {
        onChange(it)
    }
}
