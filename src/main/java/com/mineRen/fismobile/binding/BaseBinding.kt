package com.mineRen.fismobile.binding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * Base of the hand-written binding classes (no data-binding compiler runs here): a subclass finds its
 * views in its constructor, and its variable setters apply the layout's expressions at once in
 * [executeBindings].
 */
abstract class BaseBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {

    init {
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int) = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() = executeBindings()

    override fun hasPendingBindings() = false
}
