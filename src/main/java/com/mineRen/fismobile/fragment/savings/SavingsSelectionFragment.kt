/*
 * Shows the savings selection screen: it inflates a data-binding layout, writes a hint line whose
 * leading label is drawn in the primary color, and attaches a pager adapter built on the child
 * fragment manager. The binding is held only between onCreateView and onDestroyView, so the view
 * work after that reads it through safe calls.
 */
package com.mineRen.fismobile.fragment.savings

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import databinding.SavingsSelectionFragmentBinding
import extensions.colorOf
import adapters.SavingsPagerAdapter

class SavingsSelectionFragment : Fragment() {

    private var binding: SavingsSelectionFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = SavingsSelectionFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint label followed by the rest of the message
        val plainText = getString(R.string.helpful_hint) + " " + getString(R.string.next_time_you_need)
        val spannableString = SpannableString(plainText)

        // Only the hint label gets the primary color
        val color = colorOf(R.color.primary)
        val helpfulHint = getString(R.string.helpful_hint)

        // The span runs from index 0 up to the label's length, so for a 12-character label indices
        // 0 to 11 are colored and the space and message keep the default color.
        spannableString.setSpan(ForegroundColorSpan(color), 0, helpfulHint.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding?.hintText?.setText(spannableString, TextView.BufferType.SPANNABLE)

        // childFragmentManager scopes the pages to this fragment, so they go away with it rather
        // than with the activity.
        binding?.pager?.adapter = SavingsPagerAdapter(childFragmentManager)
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment instance
        // remains, for example on the back stack.
        binding = null
        super.onDestroyView()
    }

}
