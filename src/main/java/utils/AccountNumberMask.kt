package utils

import android.text.method.TransformationMethod
import util.InputTransformationMethod

/** Shows an account or routing number as dots but for its last four digits. */
class AccountNumberMask private constructor() : TransformationMethod by InputTransformationMethod {
    companion object {
        val INSTANCE = AccountNumberMask()
    }
}
