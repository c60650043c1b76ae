/*
 * A horizontal radio group whose buttons each carry an AccountType in their tag. setValue rebuilds
 * the buttons and reapplies the last selection; select checks the matching button; and the
 * checked-change listener turns the checked id back into a type, stores it and notifies the
 * registered callback.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.mineRen.fismobile.repository.model.profile.AccountType

/** The account-type choice of the bank-account forms: one radio button per type given, labelled by the screen. */
class AccountTypeSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    private var listener: ((AccountType) -> Unit)? = null

    var selectedType: AccountType? = null
        private set

    init {
        orientation = HORIZONTAL
        // A cleared check (id -1) or a button without an AccountType tag finds no type and is
        // ignored.
        setOnCheckedChangeListener { _, checkedId ->
            (findViewById<View>(checkedId)?.tag as? AccountType)?.let {
                selectedType = it
                listener?.invoke(it)
            }
        }
    }

    fun setValue(options: List<Pair<String, AccountType>>) {
        removeAllViews()
        options.forEach { (label, type) ->
            addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = label
                tag = type
            })
        }
        // Rechecks the previous type on the new buttons, since removeAllViews dropped the old
        // checked one.
        selectedType?.let(::select)
    }

    fun setValue(options: Map<String, AccountType>) = setValue(options.toList())

    fun select(type: AccountType) {
        // NONE is stored as null; checking a matching button fires the change listener, so the
        // callback also runs when the selection is made in code.
        selectedType = type.takeIf { it != AccountType.NONE }
        (0 until childCount).map(::getChildAt).firstOrNull { it.tag == type }?.let { check(it.id) }
    }

    fun setOnSelectedListener(listener: (AccountType) -> Unit) {
        this.listener = listener
    }
}
