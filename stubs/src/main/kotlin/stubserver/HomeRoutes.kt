// Stand-in for the accounts, employee, balance alert, statement/tax form delivery and card services.
package stubserver

import okhttp3.mockwebserver.MockResponse
import java.util.Locale
import kotlin.random.Random

class HomeRoutes(private val server: StubServer) : Routes {

    class Account(val flexAccountId: String, val displayHeader: String, val accountType: String, var balance: Double,
                  val current: Boolean, val highYieldOptIn: Boolean = false, val hsaSummary: Map<String, Double>? = null)

    class Card(val last4Digits: String, var status: String = ACTIVE, val canReissue: Boolean = true) {
        var replacement: Card? = null
    }

    class State(user: StubUser) {
        val accounts = mutableListOf(
            Account("HSA-${user.employeeId}", "Health Savings Account", "HSA", 2450.75, true,
                hsaSummary = mapOf("totalPriorContributions" to 1200.0, "totalAvailableToSpend" to 2450.75)),
            Account("FSA-${user.employeeId}", "Health Care FSA", "FSA", 830.0, true),
            Account("DCA-${user.employeeId}", "Dependent Care Account", "DCA", 1500.0, true),
            Account("LPF-${user.employeeId}", "Limited Purpose FSA", "LPF", 310.25, true),
            Account("FSA-${user.employeeId}-2023", "Health Care FSA 2023", "FSA", 0.0, false)
        )
        var amountDue = 42.50
        var statementDelivery = setOf("ELECTRONIC")
        var taxFormDelivery = listOf("EMAIL")
        val cards = mutableListOf(Card("4821"))
    }

    private val states = mutableMapOf<String, State>()

    fun stateOf(user: StubUser) = states.getOrPut(user.userId) { State(user) }

    override fun handle(call: Call): MockResponse? {
        val key = "${call.method} ${call.path.trimEnd('/')}"
        if (key !in ROUTES) return null
        val user = server.requireUser(call)
        val state = stateOf(user)
        return when (key) {
            "GET /accounts" ->
                if (call.query("filter") == "CURRENT") StubServer.ok(state.accounts.filter { it.current })
                else StubServer.error(400, 4001, 400, "Unknown account filter.")
            "GET /employee" -> StubServer.ok(mapOf("employeeName" to employeeName(user)))
            "GET /balanceAlert" -> StubServer.ok(mapOf("amountDue" to state.amountDue,
                "ineligibleChargeBalanceMessage" to alertMessage(state.amountDue)))
            "GET /statementDelivery" -> StubServer.ok(state.statementDelivery)
            "PUT /statementDelivery" -> {
                state.statementDelivery = setOf(deliveryType(call, "ELECTRONIC", "ELECTRONIC_AND_MAIL"))
                StubServer.ok(state.statementDelivery)
            }
            "GET /taxFormDelivery" -> StubServer.ok(state.taxFormDelivery)
            "PUT /taxFormDelivery" -> {
                state.taxFormDelivery = listOf(deliveryType(call, "EMAIL", "PAPER"))
                StubServer.ok(state.taxFormDelivery)
            }
            "GET /cards/reissueText" -> reissueText(state, card(state, call))
            "POST /cards/reportLostStolen" -> card(state, call).let { card ->
                if (card.status != ACTIVE) StubServer.error(409, 4003, 409, "This card is not active.")
                else StubServer.ok().also { card.status = LOST_STOLEN }
            }
            else -> reissue(state, card(state, call))
        }
    }

    private fun employeeName(user: StubUser) = server.area<LoginRoutes>().account(user.userId).let { "${it.firstName} ${it.lastName}".trim() }

    private fun alertMessage(amountDue: Double) = if (amountDue <= 0) null else
        "You owe <b>${"$%.2f".format(Locale.US, amountDue)}</b> for ineligible card purchases. " +
            "<a href=\"https://benefits.example/repayment\">Repay now</a>"

    private fun deliveryType(call: Call, vararg allowed: String): String {
        val type = call.json().get("type")?.takeUnless { it.isJsonNull }?.asString
        return type?.takeIf { it in allowed } ?: throw Refusal(StubServer.error(400, 4002, 400, "Choose a delivery method."))
    }

    private fun card(state: State, call: Call) = state.cards.firstOrNull { it.last4Digits == call.query("last4Digits") }
        ?: throw Refusal(StubServer.error(404, 4005, 404, "Card not found."))

    // The first replacement is free, later ones carry a fee.
    private fun reissueText(state: State, card: Card): MockResponse {
        if (card.status != ACTIVE || !card.canReissue) return StubServer.ok(mapOf("reissueTextEnabled" to false))
        val text = if (state.cards.none { it.replacement != null }) "Your replacement for the card ending in ${card.last4Digits} is free."
            else "A replacement for the card ending in ${card.last4Digits} costs $5.00."
        return StubServer.ok(mapOf("reissueText" to text, "reissueTextEnabled" to true))
    }

    private fun reissue(state: State, card: Card): MockResponse {
        if (card.status != LOST_STOLEN || card.replacement != null) return StubServer.error(409, 4003, 409, "Only a card reported lost or stolen is replaced, once.")
        if (!card.canReissue) return StubServer.error(409, 4004, 409, "This card cannot be reissued.")
        card.replacement = Card(Random.nextInt(1000, 10000).toString()).also { state.cards += it }
        return StubServer.ok()
    }

    companion object {
        const val ACTIVE = "ACTIVE"
        const val LOST_STOLEN = "LOST_STOLEN"
        private val ROUTES = setOf(
            "GET /accounts", "GET /employee", "GET /balanceAlert", "GET /statementDelivery", "PUT /statementDelivery",
            "GET /taxFormDelivery", "PUT /taxFormDelivery", "GET /cards/reissueText", "POST /cards/reportLostStolen", "POST /cards/reissue"
        )
    }
}
