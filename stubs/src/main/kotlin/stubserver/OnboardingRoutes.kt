// Part of the stand-in server (see StubServer.kt): onboarding steps, opportunities, prescription savings and the GoodBuy card.
package stubserver

import okhttp3.mockwebserver.MockResponse

class OnboardingRoutes(private val server: StubServer) : Routes {

    class Pharmacy(val name: String, val phone: String, val longitude: Double, val latitude: Double)

    class Drug(val id: String, val name: String)

    class Savings(val oldDrug: Drug, val newDrug: Drug, val oldPharmacy: Pharmacy, val newPharmacy: Pharmacy, val oldPrice: Double, val newPrice: Double)

    class State(user: StubUser) {
        val steps = linkedMapOf(*STEPS.map { it to PENDING }.toTypedArray())
        var email: String? = null
        val submitted = mutableSetOf<String>()
        val savings = mapOf(
            "RX1" to Savings(Drug("00071015623", "Lipitor 20 mg"), Drug("00093505698", "Atorvastatin 20 mg"), CORNER, DISCOUNT, 182.40, 11.95),
            "RX2" to Savings(Drug("00006074431", "Januvia 100 mg"), Drug("00006074431", "Januvia 100 mg"), CORNER, CORNER, 512.00, 431.60)
        )
        val rxCardId = "GB" + user.employeeId.filter(Char::isDigit).padStart(8, '0')

        fun remaining() = steps.filterValues { it == PENDING || it == STARTED }.keys.toList()
    }

    private val states = mutableMapOf<String, State>()

    fun stateOf(user: StubUser) = states.getOrPut(user.userId) { State(user) }

    override fun handle(call: Call): MockResponse? {
        val p = call.path.trim('/').split('/')
        val route = when {
            call.method == "GET" && p == listOf("onboarding", "steps") -> "steps"
            call.method == "POST" && p.size == 4 && p.take(2) == listOf("onboarding", "steps") -> "step"
            call.method == "PUT" && p == listOf("opportunities", "email") -> "email"
            call.method == "GET" && p.size == 3 && p.take(2) == listOf("opportunities", "prescriptionSavings") -> "savings"
            call.method == "POST" && p.size == 2 && p[0] == "opportunities" -> "opportunity"
            call.method == "GET" && p == listOf("goodbuy", "participant") -> "card"
            else -> return null
        }
        val user = server.requireUser(call)
        val state = stateOf(user)
        return when (route) {
            "steps" -> StubServer.ok(state.remaining())
            "step" -> updateStep(state, p[2], p[3])
            "email" -> addEmail(state, call.json().get("email")?.takeUnless { it.isJsonNull }?.asString?.trim())
            "savings" -> savings(state, p[2])
            "opportunity" -> {
                if (p[1] !in OPPORTUNITY_TYPES) refuse(UNKNOWN_OPPORTUNITY, "Unknown opportunity: ${p[1]}")
                state.submitted += p[1]
                StubServer.ok()
            }
            else -> card(user, state)
        }
    }

    // A step is done once completed or skipped; reaching "almost done" ends onboarding.
    private fun updateStep(state: State, step: String, status: String): MockResponse {
        val current = state.steps[step] ?: refuse(UNKNOWN_STEP, "Unknown onboarding step: $step")
        val done = current == COMPLETE || current == SKIP
        when (status) {
            "start" -> if (step == "AlmostDone") state.steps[step] = COMPLETE else if (!done) state.steps[step] = STARTED
            "complete" -> state.steps[step] = COMPLETE
            "skip" -> if (!done) state.steps[step] = SKIP
            else -> refuse(UNKNOWN_STATUS, "Unknown step status: $status")
        }
        return StubServer.ok(state.remaining())
    }

    private fun addEmail(state: State, email: String?): MockResponse {
        if (email == null || !EMAIL.matches(email)) refuse(INVALID_EMAIL, "Enter a valid e-mail address.")
        state.email = email
        return StubServer.ok()
    }

    // The option follows what changes: the drug (generic), the pharmacy, or only the price with the card.
    private fun savings(state: State, id: String): MockResponse {
        val s = state.savings[id] ?: refuse(UNKNOWN_OPPORTUNITY, "This savings offer is no longer available.", 404)
        val generic = s.newDrug.id != s.oldDrug.id
        val otherPharmacy = s.newPharmacy.name != s.oldPharmacy.name
        val option = when {
            generic && otherPharmacy -> "CARD_AND_GENERIC_AND_PHARMACIES"
            generic -> "CARD_AND_GENERIC"
            otherPharmacy -> "CARD_AND_PHARMACIES"
            s.newPrice < s.oldPrice -> "CARD"
            else -> "UNKNOWN"
        }
        return StubServer.ok(mapOf(
            "prescriptionSavingsOption" to option, "newPharmacy" to s.newPharmacy, "oldPharmacy" to s.oldPharmacy,
            "newDrug" to s.newDrug, "oldDrug" to s.oldDrug, "newPrice" to s.newPrice, "oldPrice" to s.oldPrice
        ))
    }

    private fun card(user: StubUser, state: State): MockResponse {
        val person = server.area<LoginRoutes>().account(user.userId)
        return StubServer.ok(mapOf(
            "rxCardId" to state.rxCardId, "firstName" to person.firstName, "lastName" to person.lastName,
            "bin" to "610524", "pcn" to "GBRX", "group" to user.employerId
        ))
    }

    private fun refuse(id: Int, description: String, status: Int = 400): Nothing =
        throw Refusal(StubServer.error(status, id, status, description))

    companion object {
        val STEPS = listOf("AddEmailAddress", "AddMobilePhone", "SwitchToDirectDeposit", "SignUpForAlerts", "SetUpMedicalCabinet", "AddCondition", "AlmostDone")
        const val PENDING = "pending"
        const val STARTED = "started"
        const val COMPLETE = "complete"
        const val SKIP = "skip"
        val OPPORTUNITY_TYPES = listOf("ADD_MOBILE_PHONE")
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val CORNER = Pharmacy("Corner Drug", "5552220101", -89.650, 39.781)
        private val DISCOUNT = Pharmacy("Discount Pharmacy", "5553330202", -89.644, 39.799)
        const val UNKNOWN_STEP = 5101
        const val UNKNOWN_STATUS = 5102
        const val INVALID_EMAIL = 5103
        const val UNKNOWN_OPPORTUNITY = 5104
    }
}
