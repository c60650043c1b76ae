/*
 * Shows the remembered users as a list headed by a footer entry, plus buttons that lead to user
 * lookup, new-user sign-in, password sign-in and need-help. The fragment and its UsersAdapter
 * share one LoginViewModel held by the hosting activity. Tapping a remembered user stores that
 * name in the view model before moving to the password screen. The adapter also uses the view
 * model's current username to mark the selected row.
 */
package com.mineRen.fismobile.fragment.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import databinding.FragmentSignInUsersBinding
import databinding.ViewRememberedUserBinding
import extensions.rememberedUsers
import extensions.stringValue
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SignInUsersFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: FragmentSignInUsersBinding? = null

    // The view model is shared with the hosting activity.
    private val viewModelLazy: Lazy<LoginViewModel> = lazy {
        // The cast throws if the fragment is not attached, so the value must first be read while
        // attached; here that first read is in onViewCreated.
        getViewModel<LoginViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSignInUsersBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the !! cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the view was already torn down, so no listeners are attached to a stale
        // binding.
        val binding = this.binding ?: return

        binding.usersList.layoutManager = LinearLayoutManager(requireContext())
        // The footer row goes to the same lookup destination as the lookup button.
        binding.usersList.adapter = UsersAdapter(viewModelLazy.value).apply {
            itemClickListener = View.OnClickListener { v: View ->
                v.findNavController().navigate(
                    R.id.action_sign_in_nickname_userFragment_to_lookup_user
                )
            }
        }

        binding.actions.lookupUserButton.setOnClickListener { v ->
            v.findNavController().navigate(R.id.action_sign_in_nickname_userFragment_to_lookup_user)
        }

        binding.actions.newUserButton.setOnClickListener {
            it.findNavController().navigate(R.id.action_sign_in_nickname_userFragment_to_sign_in_passwordFragment_new_user)
        }

        binding.actions.signInButton.setOnClickListener { v ->
            v.findNavController()
                .navigate(R.id.action_sign_in_nickname_userFragment_to_sign_in_passwordFragment)
        }

        binding.actions.needHelpButton.setOnClickListener { v ->
            v.findNavController()
                .navigate(R.id.action_sign_in_nickname_userFragment_to_sign_in_passwordFragment_force_need_help)
        }
    }

    override fun onDestroyView() {
        // Drops view references once the view is gone, while the fragment itself may live on in
        // the back stack.
        binding = null
        super.onDestroyView()
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class UserViewHolder(val binding: ViewRememberedUserBinding) : BaseViewHolder(binding.root)

    class FooterViewHolder(val footerView: View) : BaseViewHolder(footerView)

    class UsersAdapter(private val loginViewModel: LoginViewModel) :
        RecyclerView.Adapter<BaseViewHolder>() {

        var itemClickListener: View.OnClickListener? = null

        // The footer entry comes first, followed by the remembered user names.
        private val items: List<Any> = listOf(FooterItem()) + rememberedUsers()

        /**
         * This constant and footerViewType must match between getItemViewType and
         * onCreateViewHolder.
         */
        private val userViewType = 1

        private val footerViewType = 2

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            when (holder) {
                is UserViewHolder -> {
                    // This cast relies on getItemViewType sending every non-footer item here, so
                    // every remembered entry must be a String.
                    val username = items[position] as String
                    holder.binding.usernameText.text = username

                    // Only the row whose name equals the view model's current username shows the
                    // indicator.
                    holder.binding.selectedIndicator.visibility =
                        if (username == stringValue(loginViewModel.username)) View.VISIBLE else View.GONE

                    // Holders are reused for different names, so the listener is replaced on every
                    // bind to capture the current username.
                    holder.binding.root.setOnClickListener {
                        loginViewModel.username.set(username)
                        it.findNavController()
                            .navigate(R.id.action_sign_in_nickname_userFragment_to_sign_in_passwordFragment)
                    }
                }

                is FooterViewHolder -> {
                    // If itemClickListener is still null, this clears any click handling on the
                    // footer.
                    holder.footerView.setOnClickListener(itemClickListener)
                }

                else -> {
                    // This branch is reached only if a new BaseViewHolder subclass is added
                    // without handling it here.
                    throw IllegalArgumentException("Unknown view holder type")
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                userViewType -> {
                    val inflater = LayoutInflater.from(parent.context)
                    val binding =
                        ViewRememberedUserBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    UserViewHolder(binding)
                }
                footerViewType -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_remembered_user_footer, parent, false)
                    FooterViewHolder(view)
                }
                else -> throw IllegalArgumentException("Unknown view type $viewType")
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // The footer marker gets footerViewType, and every other entry is treated as a user
            // row.
            return when (items[position]) {
                is FooterItem -> footerViewType
                else -> userViewType
            }
        }

        class FooterItem
    }
}
