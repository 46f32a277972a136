package org.koin.core.e

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options
import scope.definition.model.ScopeDefinition

class Module(private val createdAtStart: Boolean, private val allowOverride: Boolean) {

    val definitions = ArrayList<BeanDefinition<*>>()
    val scopes = ArrayList<ScopeDefinition>()

    fun <T> addDefinition(definition: BeanDefinition<T>, options: Options) {
        definition.options.createdAtStart = options.createdAtStart || createdAtStart
        definition.options.allowOverride = options.allowOverride || allowOverride
        definitions.add(definition)
    }
}
