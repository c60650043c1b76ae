/*
 * Shows a participant's savings card and opens a details dialog when the card is tapped.
 * onCreateView builds a SavingsCardHelper and inflates the binding. onViewCreated then sets the
 * medicine-cabinet button's visibility from config, starts fetchParticipant and observes
 * loadParticipant. The view model and config repository are resolved lazily through the two
 * provider classes, so neither is looked up before onViewCreated first reads it. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.mineRen.fismobile.fragment.goodbuy

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.R
import config.ConfigRepository
import databinding.GoodbuySavingCardFragmentBinding
import com.mineRen.fismobile.util.baseActivity
import extensions.requireMainActivity
import extensions.setVisible
import goodbuy.GoodBuyViewModel
import com.mineRen.fismobile.util.Logger
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import savingscard.SavingsCard
import savingscard.SavingsCardHelper

class GoodBuySavingCardFragment : Fragment() {

    /**
     * The first access happens in onViewCreated, and the provider resolves the view model against
     * this fragment.
     */
    private val goodBuyViewModelLazy: Lazy<GoodBuyViewModel> = lazy(GoodBuyViewModelProvider(this))
    /**
     * The Koin lookup is deferred until the visibility check reads it.
     */
    private val configLazy: Lazy<ConfigRepository> = lazy(ConfigProvider(this))
    /**
     * Nullable because onDestroyView clears it, and every later use goes through safe calls.
     */
    private var binding: GoodbuySavingCardFragmentBinding? = null
    private var cardHelper: SavingsCardHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val cardSettings = SavingsCard.Settings(SavingsCard.Settings.Builder().apply {
            a = 1
            b = 1
        })
        // requireMainActivity ties the helper to the hosting activity, so this throws if the
        // fragment is not attached to it.
        cardHelper = SavingsCardHelper(requireMainActivity(), cardSettings)
        binding = GoodbuySavingCardFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        // The assertion cannot fail here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnMedicineCabinetStickers?.setVisible(configLazy.value.get().isMedicineCabinetVisible)
        binding?.btnMedicineCabinetStickers?.setOnClickListener {
        }
        goodBuyViewModelLazy.value.apply {
            fetchParticipant()
            // The arguments after the owner are, in order, the data handler, the show-spinner and
            // hide-spinner hooks, and the error handler; using viewLifecycleOwner stops delivery
            // once the view is destroyed.
            loadParticipant.observe(
                this@GoodBuySavingCardFragment.viewLifecycleOwner,
                { participant ->
                    if (participant != null) {
                        // A null participant leaves the member ID text and any earlier card
                        // listener unchanged.
                        binding?.tvMemberID?.text = getString(
                            R.string.goodbuyrxcard_member_id,
                            participant.rxCardId.toString()
                        )
                        // Each non-null emission replaces the listener, so the dialog always shows
                        // the most recent participant.
                        binding?.surSavingCard?.setOnClickListener(View.OnClickListener {
                            cardHelper?.startDialog(
                                requireActivity().getTitleText(participant),
                                null,
                                participant.getPlanDetailsLink(requireContext()),
                                participant.getParticipantDetailsText(requireContext())
                            )
                        })
                    }
                },
                baseActivity()::showSpinner,
                baseActivity()::hideSpinner,
                { e ->
                    baseActivity().handleError(e, null)
                    // Logging runs after handleError has reported the failure through the
                    // activity.
                    Logger.logError(this@GoodBuySavingCardFragment, "Error during loading participant data: $e")
                }
            )
        }
    }

    override fun onDestroyView() {
        // Only the view references are dropped; cardHelper stays for the fragment's lifetime.
        binding = null
        super.onDestroyView()
    }

    /**
     * The owner is cast to Fragment, so this works only when given a fragment, as it is here.
     */
    private class GoodBuyViewModelProvider(private val owner: LifecycleOwner) : () -> GoodBuyViewModel {
        override fun invoke(): GoodBuyViewModel {
            return (owner as Fragment).getViewModel<GoodBuyViewModel>()
        }
    }

    private class ConfigProvider(private val callbacks: ComponentCallbacks) : () -> ConfigRepository {
        /**
         * Koin's get extension resolves ConfigRepository through the component callbacks.
         */
        override fun invoke(): ConfigRepository = callbacks.get()
    }

    companion object {
        const val UNSET = 0
    }
}
