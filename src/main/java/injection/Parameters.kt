/*
 * Wraps the given values, nulls included, in a Koin parameters holder.
 */
package injection

import org.koin.core.parameter.ParametersHolder

fun parametersOf(vararg parameters: Any?): ParametersHolder = ParametersHolder(parameters.toMutableList())
