@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package component

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import org.koin.core.scope.Scope

/** The Koin scope a fragment resolves its dependencies in. */
fun dependencyContainer(fragment: Fragment): Scope = fragment.getKoinScope()
