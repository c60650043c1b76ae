/*
 * Asks the user to confirm a card request for the current account, showing the account's header in
 * the subtitle. The account comes from the activity-scoped AccountViewModel. It offers Yes/No
 * options, and choosing either one simply navigates back.
 */
package com.mineRen.fismobile.fragment.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.GridSelectableView
import databinding.FragmentRequestCardConfirmBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import viewmodel.AccountViewModel

class RequestCardConfirmFragment : Fragment() {
    private var binding: FragmentRequestCardConfirmBinding? = null

    private val accountViewModel: AccountViewModel by sharedViewModel()

    /**
     * Inflating with the container and false applies the parent's layout params without attaching
     * the view, which the fragment manager does itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentRequestCardConfirmBinding.inflate(
            inflater,
            container,
            false
        ).apply { binding = this }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If account is null, the format argument passed is null.
        binding?.titleLayout?.setSubtitle(getString(R.string.request_card_confirm_message, accountViewModel.account?.displayHeader))
        binding?.confirmOptions?.setElements(
            listOf(
                GridSelectableView.Element(getString(R.string.request_card_confirm_yes), true),
                GridSelectableView.Element(getString(R.string.request_card_confirm_no), false)
            )
        )

        // Any selection, Yes or No, only goes back. The true/false values attached to the elements
        // are not read here.
        binding?.confirmOptions?.setOnSelectItemListener {
            activity!!.onBackPressed()
        }
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
