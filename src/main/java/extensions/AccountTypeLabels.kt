/*
 * Gives an account type's label string resource by delegating to labelRes.
 */
package extensions

import com.mineRen.fismobile.repository.model.profile.AccountType

fun AccountType.toLabelRes(): Int = labelRes()
