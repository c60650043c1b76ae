/*
 * Exposes the label and method text views of one message-settings list row.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.view.LabelView
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class MessageSettingsItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * A missing id makes construction throw through !!.
     */
    val labelView: LabelView = root.findViewById(R.id.label_view)!!
    val methodText: TextView = root.findViewById(R.id.method_text)!!

    companion object {
        /**
         * parent supplies layout params for the root. With attachToParent true, the root is added
         * to parent right away.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageSettingsItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.message_settings_item, parent, attachToParent)
    }
}
