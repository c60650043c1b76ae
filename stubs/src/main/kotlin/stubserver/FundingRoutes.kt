/* Stand-in server routes of the funding area; accounts and amount due live in HomeRoutes, dependents in ProfileRoutes. */
package stubserver

import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FundingRoutes(private val server: StubServer) : Routes {

    data class Payment(val payAmount: Double, val flexAccountId: String?, val confirmationNumber: String)

    data class Contribution(
        val contributionId: String,
        val flexAccountId: String,
        val contributionYear: Int,
        val contributionAmount: Double,
        val status: String
    )

    data class Condition(val uuid: String, val name: String)

    data class Faq(val question: String, val infoDesc: String, val sortOrder: Int)

    private data class Document(val documentId: String, val documentName: String, val categoryName: String,
                                val expiresInDays: Long?, val fileFormat: Int)

    inner class State(val user: StubUser) {
        val home get() = server.area<HomeRoutes>().stateOf(user)
        val dependents get() = server.area<ProfileRoutes>().profile(user.userId)!!.dependents
        val hsa get() = home.accounts.firstOrNull { it.accountType == "HSA" && it.current }?.flexAccountId
        val investmentGroup = "INV-${user.employeeId}"
        val conditions = mutableMapOf<String?, Set<String>>(null to setOf("c-allergies"))
        var lastPayment: Payment? = null
        val contributions = mutableListOf<Contribution>()
    }

    private val states = mutableMapOf<String, State>()
    private var sequence = 1000

    fun state(user: StubUser): State = states.getOrPut(user.userId.lowercase()) { State(user) }

    override fun handle(call: Call): MockResponse? {
        val path = call.path
        return when {
            call.method == "GET" && path == "/calculator/conditions" -> StubServer.ok(conditions(state(call)))
            call.method == "PUT" && path == "/calculator/dependentConditions" -> updateConditions(call)
            call.method == "POST" && path == "/calculator/dependents" -> addDependent(call)
            call.method == "PUT" && path.matches(Regex("/accounts/[^/]+/highYield")) -> updateHighYield(call)
            call.method == "GET" && path == "/repayment" -> state(call).let {
                StubServer.ok(mapOf("payAmount" to it.home.amountDue, "flexAccountId" to repaymentAccount(it)))
            }
            call.method == "POST" && path == "/repayment" -> pay(call)
            call.method == "GET" && path == "/repayment/confirmationText" -> confirmationText(call)
            call.method == "GET" && path == "/contributions/accountDateBounds" -> {
                requireHsa(state(call), call.query("flexAccountId"))
                StubServer.ok(mapOf("externalAccountTransferDaysToDelay" to TRANSFER_DAYS))
            }
            call.method == "POST" && path == "/contributions" -> contribute(call)
            call.method == "GET" && path == "/faqs" -> StubServer.ok(FAQS[server.requireUser(call).employerId].orEmpty())
            call.method == "GET" && path == "/formsDocuments" -> StubServer.ok(documents(call).map { document(it, false) })
            call.method == "GET" && path.startsWith("/formsDocuments/") -> formsDocument(call, path.removePrefix("/formsDocuments/"))
            call.method == "GET" && path == "/investmentAccount" -> investmentAccount(call)
            else -> null
        }
    }

    private fun state(call: Call) = state(server.requireUser(call))

    private fun refuse(status: Int, id: Int, description: String): Nothing =
        throw Refusal(StubServer.error(status, id, status, description))

    private fun conditions(state: State) = mapOf(
        "profile" to mapOf("employeeId" to state.user.employeeId, "dependents" to state.dependents.values.toList()),
        "vendorConditions" to CONDITIONS,
        "dependentConditions" to state.conditions.flatMap { (dependentId, ids) ->
            ids.map { mapOf("dependentId" to dependentId, "id" to it) }
        }
    )

    private fun updateConditions(call: Call): MockResponse {
        val state = state(call)
        val body = call.json()
        val dependentId = body.get("dependentId")?.takeIf { !it.isJsonNull }?.asString
        if (dependentId != null && dependentId !in state.dependents) refuse(404, 7001, "Dependent not found.")
        val ids = body.getAsJsonArray("conditionIds")?.map { it.asString }.orEmpty().toSet()
        ids.firstOrNull { id -> CONDITIONS.none { it.uuid == id } }?.let { refuse(400, 7002, "Unknown condition: $it.") }
        state.conditions[dependentId] = ids
        return StubServer.ok(conditions(state))
    }

    private fun addDependent(call: Call): MockResponse {
        val state = state(call)
        val body = call.json()
        fun text(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        val firstName = text("firstName")
        val lastName = text("lastName")
        val relationship = text("relationship")
        if (firstName.isEmpty() || lastName.isEmpty()) refuse(400, 7003, "Enter the dependent's first and last name.")
        if (relationship !in ProfileRoutes.RELATIONSHIPS) refuse(400, 7003, "Choose the dependent's relationship to you.")
        val birthDate = try { LocalDate.parse(text("birthDate")) } catch (e: Exception) { null }
        if (birthDate == null || birthDate.isAfter(LocalDate.now())) refuse(400, 7004, "Enter a valid birth date.")
        if (relationship == SPOUSE && state.dependents.values.any { it["relationship"] == SPOUSE }) {
            refuse(409, 7005, "A spouse is already on file.")
        }
        val accounts = body.getAsJsonArray("accounts")?.map { it.asString }.orEmpty()
        val own = state.home.accounts.filter { it.current && it.accountType in setOf("HSA", "FSA") }.map { it.flexAccountId }
        if (accounts.any { it !in own }) refuse(400, 7006, "Choose accounts of your own.")
        val dependent = linkedMapOf<String, Any?>("dependentId" to "D${++sequence}", "firstName" to firstName,
            "lastName" to lastName, "relationship" to relationship, "birthDate" to birthDate.toString(), "accounts" to accounts)
        state.dependents[dependent["dependentId"] as String] = dependent
        return StubServer.ok(dependent)
    }

    private fun updateHighYield(call: Call): MockResponse {
        val state = state(call)
        val accountId = call.path.removePrefix("/accounts/").removeSuffix("/highYield")
        requireHsa(state, accountId)
        val enabled = call.json().get("enabled")?.takeIf { !it.isJsonNull }?.asBoolean
            ?: refuse(400, 7102, "Say whether high yield is wanted.")
        val accounts = state.home.accounts
        val index = accounts.indexOfFirst { it.flexAccountId == accountId }
        accounts[index] = accounts[index].run {
            HomeRoutes.Account(flexAccountId, displayHeader, accountType, balance, current, enabled, hsaSummary)
        }
        return StubServer.ok(mapOf("flexAccountId" to accountId, "highYieldOptIn" to enabled))
    }

    private fun requireHsa(state: State, accountId: String?) {
        if (accountId == null || accountId != state.hsa) refuse(404, 7101, "HSA account not found.")
    }

    private fun repaymentAccount(state: State) =
        state.home.accounts.firstOrNull { it.accountType == "FSA" && it.current }?.flexAccountId ?: state.hsa

    private fun pay(call: Call): MockResponse {
        val state = state(call)
        val amount = call.json().get("payAmount")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        val home = state.home
        if (home.amountDue <= 0.0) refuse(409, 7202, "There is no balance due.")
        if (amount <= 0.0) refuse(400, 7201, "Enter an amount to pay.")
        if (amount > home.amountDue + 0.005) refuse(400, 7203, "The amount is more than the balance due.")
        home.amountDue = Math.round((home.amountDue - amount) * 100) / 100.0
        val payment = Payment(amount, repaymentAccount(state), "RP${++sequence}")
        state.lastPayment = payment
        return StubServer.ok(payment)
    }

    private fun confirmationText(call: Call): MockResponse {
        val payment = state(call).lastPayment ?: refuse(404, 7204, "No payment was made.")
        val amount = String.format(Locale.US, "$%,.2f", payment.payAmount)
        return StubServer.ok(mapOf("text" to
            "We received your payment of $amount for account ${payment.flexAccountId}. Confirmation number ${payment.confirmationNumber}."))
    }

    private fun contribute(call: Call): MockResponse {
        val state = state(call)
        val body = call.json()
        val accountId = body.get("flexAccountId")?.takeIf { !it.isJsonNull }?.asString
        requireHsa(state, accountId)
        val amount = body.get("contributionAmount")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        if (amount <= 0.0) refuse(400, 7302, "Enter an amount greater than zero.")
        val year = body.get("contributionYear")?.takeIf { !it.isJsonNull }?.asInt
        val thisYear = LocalDate.now().year
        if (year == null || year !in thisYear - 1..thisYear) refuse(400, 7303, "Contributions can be made for $thisYear or ${thisYear - 1}.")
        val total = state.contributions.filter { it.contributionYear == year }.sumOf { it.contributionAmount }
        if (total + amount > ANNUAL_LIMIT + 0.005) {
            refuse(400, 7304, String.format(Locale.US, "This contribution exceeds the annual limit of $%,.2f.", ANNUAL_LIMIT))
        }
        val contribution = Contribution("C${++sequence}", accountId!!, year, amount, PENDING)
        state.contributions += contribution
        return StubServer.ok(contribution)
    }

    private fun documents(call: Call): List<Document> = DOCUMENTS[server.requireUser(call).employerId].orEmpty()

    private fun formsDocument(call: Call, documentId: String): MockResponse {
        val document = documents(call).firstOrNull { it.documentId == documentId } ?: refuse(404, 7401, "Document not found.")
        if (document.expiresInDays != null && document.expiresInDays < 0) refuse(410, 7402, "This document has expired.")
        return StubServer.ok(document(document, true))
    }

    private fun document(document: Document, withFile: Boolean): Map<String, Any?> = mapOf(
        "documentId" to document.documentId,
        "documentName" to document.documentName,
        "categoryName" to document.categoryName,
        "expireDate" to document.expiresInDays?.let { isoDate(Date(System.currentTimeMillis() + it * DAY)) },
        "fileDetails" to mapOf(
            "fileFormat" to document.fileFormat.toString(),
            "base64" to if (withFile) Base64.getEncoder().encodeToString(document.documentName.toByteArray()) else null
        )
    )

    private fun isoDate(date: Date) =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    private fun investmentAccount(call: Call): MockResponse {
        val state = state(call)
        if (call.query("accountGroupId") != state.investmentGroup) refuse(404, 7501, "Investment account not found.")
        return StubServer.ok(mapOf("accountGroupId" to state.investmentGroup, "flexAccountId" to state.hsa))
    }

    companion object {
        const val TRANSFER_DAYS = 3
        const val SPOUSE = "Spouse"
        const val PENDING = "PENDING"
        const val ANNUAL_LIMIT = 4150.0
        private const val DAY = 24 * 60 * 60 * 1000L
        private const val TEXT = 7

        val CONDITIONS = listOf(
            Condition("c-allergies", "Allergies"), Condition("c-asthma", "Asthma"),
            Condition("c-back-pain", "Back pain"), Condition("c-diabetes", "Diabetes"),
            Condition("c-hypertension", "High blood pressure"), Condition("c-pregnancy", "Pregnancy")
        )

        val FAQS = mapOf(
            "ACME" to listOf(
                Faq("What is an HSA?", "<p>A health savings account holds money for qualified medical expenses, tax free.</p>", 1),
                Faq("How do I repay an ineligible charge?", "<p>Pay it online from the balance alert on the home screen.</p>", 3),
                Faq("When can I contribute?", "<p>Any time this year, and for last year until the tax filing deadline. " +
                    "See <a href=\"https://www.irs.gov/publications/p969\">IRS Publication 969</a>.</p>", 2)
            )
        )

        private val DOCUMENTS = mapOf(
            "ACME" to listOf(
                Document("DOC-1", "Claim form", "Claims", null, TEXT),
                Document("DOC-2", "Letter of medical necessity", "Claims", 60, TEXT),
                Document("DOC-3", "Open enrollment guide 2019", "Enrollment", -30, TEXT),
                Document("DOC-4", "HSA enrollment checklist", "Enrollment", 365, TEXT)
            )
        )
    }
}
