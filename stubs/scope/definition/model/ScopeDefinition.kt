/*
 * Stand-in for a module's scope declaration as the fragments org/koin/core/e/Module.kt and h/ScopeRegistry.kt name it
 * (scope.definition.model.ScopeDefinition; Koin 2.0 calls it org.koin.dsl.ScopeSet, and no Koin release holds this
 * name): the scope's qualifier, the definition set of that scope, and the definitions the module declares in it.
 * Only the members the fragments call.
 */
package scope.definition.model

import org.koin.core.definition.BeanDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.DefinitionSet

class ScopeDefinition(val qualifier: Qualifier, val scope: DefinitionSet, val definitions: Collection<BeanDefinition<*>>)
