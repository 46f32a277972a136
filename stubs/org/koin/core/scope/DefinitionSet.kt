/*
 * Stand-in for the set of bean definitions a Koin scope starts from, as the fragment org/koin/core/h/ScopeRegistry.kt
 * names it (org.koin.core.scope.DefinitionSet; Koin 2.0 keeps these in ScopeDefinition.definitions, and no Koin
 * release holds this name). Only the member the fragment calls.
 */
package org.koin.core.scope

import org.koin.core.definition.BeanDefinition

class DefinitionSet {
    val definitions = HashSet<BeanDefinition<*>>()
}
