package i4

import com.mineRen.fismobile.repository.model.profile.AccountType
import extensions.labelRes

fun AccountType.toLabelRes(): Int = labelRes()
