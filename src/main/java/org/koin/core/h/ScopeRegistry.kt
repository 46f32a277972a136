/*
 * Indexes scope definitions by the text of their qualifier, and live scopes by id, in two
 * concurrent maps; registering stores the given Koin's root scope under that scope's id.
 */
package org.koin.core.h

import java.util.concurrent.ConcurrentHashMap
import org.koin.core.Koin
import org.koin.core.e.Module
import org.koin.core.scope.DefinitionSet
import org.koin.core.scope.Scope

class ScopeRegistry {

    private val definitionMap = ConcurrentHashMap<String, DefinitionSet>()
    private val scopeMap = ConcurrentHashMap<String, Scope>()

    fun getDefinitions(): Collection<DefinitionSet> = definitionMap.values

    fun registerScope(koin: Koin) {
        val scope = koin.rootScope
        scopeMap[scope.id] = scope
    }


    fun loadModules(modules: Iterable<Module>) {
        modules.forEach { module ->
            module.scopes.forEach { scope ->
                val definitions = definitionMap[scope.qualifier.toString()]
                // The first module seen for a qualifier supplies the stored set; later modules
                // append their definitions into that same set, so load order decides which object
                // is kept.
                if (definitions == null) {
                    definitionMap[scope.qualifier.toString()] = scope.scope
                } else {
                    definitions.definitions.addAll(scope.definitions)
                }
            }
        }
    }

}
