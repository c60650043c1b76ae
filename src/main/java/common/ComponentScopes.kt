package common

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

object ComponentScopes {
    /** The Koin scope [fragment] resolves its dependencies in. */
    @OptIn(KoinInternalApi::class)
    fun scopeOf(fragment: Fragment): Scope = fragment.getKoinScope()
}
