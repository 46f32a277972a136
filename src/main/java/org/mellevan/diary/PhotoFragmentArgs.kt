/*
 * Holds the navigation arguments for the photo screen and rebuilds them from a Bundle. It requires
 * url, the update flag and date, and reads event only when its key is present.
 */
package org.mellevan.diary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import org.mellevan.model.Event

data class PhotoFragmentArgs(val url: String, val doINeedToUpdatePhoto: Boolean, val event: Event?, val date: Long) : NavArgs {

    override fun toString(): String =
        "CameraFragmentArgs(url=$url, doINeedToUpdateThePhoto=$doINeedToUpdatePhoto, event=$event, date=$date)"

companion object {

    @JvmStatic
    fun fromBundle(bundle: Bundle): PhotoFragmentArgs {
        // Sets the app's class loader so that a Parcelable or Serializable Event stored in the
        // bundle can be unmarshalled.
        bundle.classLoader = PhotoFragmentArgs::class.java.classLoader
        if(!bundle.containsKey("url")) throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
        val url = bundle.getString("url") ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")

        // The bundle key is doINeedToUpdateThePhoto while the property is doINeedToUpdatePhoto.
        // The presence check comes first because getBoolean would otherwise return false for a
        // missing key.
        if(!bundle.containsKey("doINeedToUpdateThePhoto")) throw IllegalArgumentException("Required argument \"doINeedToUpdateThePhoto\" is missing and does not have an android:defaultValue")
        val doINeedToUpdatePhoto = bundle.getBoolean("doINeedToUpdateThePhoto")

        var event: Event? = null
        if(bundle.containsKey("event")){
            // Checked at runtime. If Event is neither Parcelable nor Serializable, any bundle
            // holding an event key is rejected, while a bundle without that key yields a null
            // event.
            if (Parcelable::class.java.isAssignableFrom(Event::class.java) || Serializable::class.java.isAssignableFrom(Event::class.java)) {
                event = bundle["event"] as Event?
            } else {
                throw UnsupportedOperationException(Event::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        if(!bundle.containsKey("date")) throw java.lang.IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
        val date = bundle.getLong("date")

        return PhotoFragmentArgs(url, doINeedToUpdatePhoto, event,date)
    }
}
}
