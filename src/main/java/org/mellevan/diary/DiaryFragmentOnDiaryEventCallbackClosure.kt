/*
 * Callback that takes a Unit argument and does nothing.
 */
package org.mellevan.diary

internal object DiaryFragmentOnDiaryEventCallbackClosure : (Unit) -> Unit {
    override fun invoke(it: Unit) {
    }
}
