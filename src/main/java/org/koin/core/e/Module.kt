/*
 * Holds a module's bean and scope definitions; each added definition takes the module's start and
 * override flags as defaults.
 */
package org.koin.core.e

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options
import scope.definition.model.ScopeDefinition

class Module(private val createdAtStart: Boolean, private val allowOverride: Boolean) {

    val definitions = ArrayList<BeanDefinition<*>>()
    val scopes = ArrayList<ScopeDefinition>()

    fun <T> addDefinition(definition: BeanDefinition<T>, options: Options) {
        // The option and module flags are ORed, so either one being true sets the flag, and a
        // module cannot force it back to false.
        definition.options.isCreatedAtStart = options.isCreatedAtStart || createdAtStart
        definition.options.override = options.override || allowOverride
        definitions.add(definition)
    }
}
