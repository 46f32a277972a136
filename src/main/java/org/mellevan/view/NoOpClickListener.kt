package org.mellevan.view

import android.content.DialogInterface

/**
 * No-op click listener for AlertDialogs.
 */
internal object NoOpClickListener : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
