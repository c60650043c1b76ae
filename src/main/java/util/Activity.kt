package util

import androidx.fragment.app.Fragment
import base.BaseActivity
import com.mineRen.fismobile.util.baseActivity

/** The screen's host activity (a BaseActivity); resolves beside Fragment.activity as it is called. */
fun Fragment.activity(): BaseActivity<*> = baseActivity
