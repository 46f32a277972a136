/*
 * No-argument callback whose body is empty, so calling it has no effect.
 */
package org.mellevan.diary

internal object DiaryFragmentOnViewCreatedClosure2 : () -> Unit {
    override fun invoke() {
    }
}
