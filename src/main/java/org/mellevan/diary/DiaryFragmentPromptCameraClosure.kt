/*
 * Handles a pick in the diary's photo-source dialog, starting either the gallery intent or the
 * new-photo flow.
 */
package org.mellevan.diary

import org.mellevan.view.TammyFitDialogFragment

internal class DiaryFragmentPromptCameraClosure(
    private val fragment: DiaryFragment,
    private val items: Array<String>
) : (TammyFitDialogFragment, Int) -> Unit {
    override fun invoke(dialog: TammyFitDialogFragment, which: Int) {
        // Compared by text, so duplicate labels always take the first branch.
        when (items[which]) {
            items[0] -> fragment.startGalleryIntent()
            items[1] -> fragment.onNewPhotoSelected()
        }
    }
}
