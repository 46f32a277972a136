/*
 * Declares a class whose constructor accepts any number of nullable values.
 */
package org.koin.core.f

class ParametersHolder(vararg values: Any?)
