package extensions

import android.text.method.TransformationMethod
import util.InputTransformationMethod

/** Masks an account number but for its last four digits. */
object MaskTransformation : TransformationMethod by InputTransformationMethod
