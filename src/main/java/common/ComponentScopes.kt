/*
 * Returns the Koin scope a fragment resolves its dependencies in, through an API that Koin marks
 * internal.
 */
package common

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

object ComponentScopes {
    @OptIn(KoinInternalApi::class)
    fun scopeOf(fragment: Fragment) = fragment.getKoinScope()
}
