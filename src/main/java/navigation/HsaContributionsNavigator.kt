package navigation

/** The actions of the HSA contribution account details layout (its buttons call them). */
interface HsaContributionsNavigator {
    fun navigateToAccountForm()
    fun navigateToAccountValidation()
    fun confirmDelete()
}
