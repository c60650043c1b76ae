// Stand-in for the accounts, employee, balance alert, statement/tax form delivery and card services (jobs.md H1, H3, P5, T1, T2, C1).
package stubserver

import okhttp3.mockwebserver.MockResponse
import java.util.Locale
import kotlin.random.Random

class HomeRoutes(private val server: StubServer) : Routes {

    class Account(val flexAccountId: String, val displayHeader: String, val accountType: String, var balance: Double,
                  val current: Boolean, val highYieldOptIn: Boolean = false, val hsaSummary: Map<String, Double>? = null)

    class Card(val last4Digits: String, var status: String = ACTIVE, val canReissue: Boolean = true)

    class State(user: StubUser) {
        var employeeName = if (user.userId.equals(StubServer.DEFAULT_USER, true)) "John Smith"
            else user.userId.replaceFirstChar { it.titlecase(Locale.US) }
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
        val state = stateOf(server.requireUser(call))
        return when (key) {
            "GET /accounts" ->
                if (call.query("filter") == "CURRENT") StubServer.ok(state.accounts.filter { it.current })
                else StubServer.error(400, 4001, 400, "Unknown account filter.")
            "GET /employee" -> StubServer.ok(mapOf("employeeName" to state.employeeName))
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
            "GET /cards/reissueText" -> reissueText(state)
            else -> reissue(state)
        }
    }

    private fun alertMessage(amountDue: Double) = if (amountDue <= 0) null else
        "You owe <b>${"$%.2f".format(Locale.US, amountDue)}</b> for ineligible card purchases. " +
            "<a href=\"https://benefits.example/repayment\">Repay now</a>"

    private fun deliveryType(call: Call, vararg allowed: String): String {
        val type = call.json().get("type")?.takeUnless { it.isJsonNull }?.asString
        return type?.takeIf { it in allowed } ?: throw Refusal(StubServer.error(400, 4002, 400, "Choose a delivery method."))
    }

    // The first replacement is free, later ones carry a fee.
    private fun reissueText(state: State): MockResponse {
        val card = state.cards.lastOrNull { it.status == ACTIVE && it.canReissue }
            ?: return StubServer.ok(mapOf("reissueTextEnabled" to false))
        val text = if (state.cards.none { it.status == LOST_STOLEN }) "Your replacement for the card ending in ${card.last4Digits} is free."
            else "A replacement card costs $5.00."
        return StubServer.ok(mapOf("reissueText" to text, "reissueTextEnabled" to true))
    }

    private fun reissue(state: State): MockResponse {
        val card = state.cards.lastOrNull { it.status == ACTIVE }
            ?: return StubServer.error(409, 4003, 409, "There is no active card to replace.")
        if (!card.canReissue) return StubServer.error(409, 4004, 409, "This card cannot be reissued.")
        card.status = LOST_STOLEN
        state.cards += Card(Random.nextInt(1000, 10000).toString())
        return StubServer.ok()
    }

    companion object {
        const val ACTIVE = "ACTIVE"
        const val LOST_STOLEN = "LOST_STOLEN"
        private val ROUTES = setOf(
            "GET /accounts", "GET /employee", "GET /balanceAlert", "GET /statementDelivery", "PUT /statementDelivery",
            "GET /taxFormDelivery", "PUT /taxFormDelivery", "GET /cards/reissueText", "POST /cards/reissue"
        )
    }
}
