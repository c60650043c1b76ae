package adapter

import android.R.layout.simple_spinner_dropdown_item
import android.widget.ArrayAdapter
import base.BaseActivity
import com.mineRen.fismobile.R

/** The state choices of the edit-profile spinners: a blank "none", then the `states` array. */
class StatesSpinnerAdapter(activity: BaseActivity<*>) :
    ArrayAdapter<String>(activity, simple_spinner_dropdown_item, listOf("") + activity.resources.getStringArray(R.array.states))
