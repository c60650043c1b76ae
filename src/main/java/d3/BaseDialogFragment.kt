package d3

import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment()
