/*
 * Carries the required programId navigation argument, reads it from a Bundle, and compares and
 * hashes instances by that id alone.
 */
package org.mellevan.view

import android.os.Bundle
import androidx.navigation.NavArgs

class YogaDiaryFragmentArgs(
  val programId: Int
) : NavArgs {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is YogaDiaryFragmentArgs) return false
    if (programId != other.programId) return false
    return true
  }

  /**
   * The id is its own hash, so programId 7 hashes to 7.
   */
  override fun hashCode() = programId

  override fun toString() =
      "YogaDiaryFragmentArgs(" +
      "programId=$programId)"

  companion object {

    @JvmStatic
    fun fromBundle(bundle: Bundle): YogaDiaryFragmentArgs {
      bundle.setClassLoader(
          YogaDiaryFragmentArgs::class.java.classLoader
      )
      return YogaDiaryFragmentArgs(
          if (bundle.containsKey("programId"))
            bundle.getInt("programId")
          else {
            // Only a missing key reaches this line; a present key is read with getInt.
            throw IllegalArgumentException("Required argument \"programId\" is missing and does not have an android:defaultValue")
          }
      )
    }
  }
}
