package injection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The fragment's own view model of [clazz], made by Koin with [parameters]. */
fun <T : ViewModel> Fragment.getViewModel(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition): T =
    resolveViewModel(clazz, qualifier, parameters)
