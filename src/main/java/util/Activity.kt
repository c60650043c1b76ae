package util

import androidx.fragment.app.Fragment
import base.BaseActivity
import com.mineRen.fismobile.util.baseActivity

fun Fragment.activity(): BaseActivity<*> = baseActivity
