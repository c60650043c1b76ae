/*
 * Holds the two views of the message-setting item layout: a titled layout and a delivery-method
 * grid.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.view.TitledLinearLayout
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentMessageSettingItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * The !! throws at construction if the layout lacks this id.
     */
    val titledLayout: TitledLinearLayout = root.findViewById(R.id.titled_layout)!!
    val deliveryMethodsView: GridSelectableView = root.findViewById(R.id.delivery_methods_view)!!

    companion object {
        /**
         * Inflates without a parent, so the root layout params in the XML are dropped; the binding
         * object comes from DataBindingUtil.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMessageSettingItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_message_setting_item, null, false)
    }
}
