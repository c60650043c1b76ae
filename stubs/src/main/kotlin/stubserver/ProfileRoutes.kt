/*
 * Part of the stand-in benefits server (see StubServer.kt): the profile area's operations. Stands in for the
 * profile, dependents, bank-account and HSA-contribution-account services (jobs.md P1-P4, P6, E1-E3).
 * Each user has a profile of their own; the server makes two test transactions whenever a bank account is
 * saved and confirms the account once the user reads them back.
 */
package stubserver

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.math.BigDecimal
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

class ProfileRoutes(private val server: StubServer) : Routes {

    class BankAccount(
        val bankName: String?, val accountName: String?, val routingNumber: String, val accountNumber: String,
        val accountType: String, var validated: Boolean = false
    )

    class ExternalAccount(
        val key: String, var status: String, var confirmDate: String?, var accountType: String,
        var accountNumber: String, var nickname: String, var holderName: String, var routingNumber: String,
        var productPartnerId: String, val tpaId: String
    )

    /** The two test transactions made on a saved account, and how often the user got them wrong. */
    class TestDeposits(val deposit: BigDecimal, val withdrawal: BigDecimal, var failedAttempts: Int = 0)

    class Profile(user: StubUser) {
        val employeeId = user.employeeId
        val employerId = user.employerId
        val contact = linkedMapOf(
            "email" to "${user.userId.lowercase()}@example.com", "phone" to "5551234567", "workPhone" to "",
            "mobileNumber" to "5559876543", "address" to "12 Main St", "city" to "Springfield", "state" to "IL",
            "zip" to "62701", "shippingAddress" to "", "shippingAddress2" to "", "shippingCity" to "",
            "shippingState" to "", "shippingZip" to ""
        )
        var reimbursementMethod = "CARD"
        val availableMethods = listOf("DIRECT_DEPOSIT", "CARD")
        var withdrawalAccount: BankAccount? = null
        val dependents = linkedMapOf<String, MutableMap<String, Any?>>()
        val externalAccounts = linkedMapOf<String, ExternalAccount>()
        val deposits = mutableMapOf<String, TestDeposits>()
        val permissions = listOf("ViewDirectDepositInfo", "UpdateDirectDepositInfo")
        val features = listOf("UpdateDirectDepositInfo", "ViewDirectDepositInfo", "DirectDepositBankAccountValidation", "RequestNewCard")
        val custodians = listOf(
            mapOf("flexAccountId" to "HSA-${user.employeeId}", "displayHeader" to "Health Savings Account", "productPartnerId" to "PP-100"),
            mapOf("flexAccountId" to "HSA-${user.employeeId}-2", "displayHeader" to "Investment HSA", "productPartnerId" to "PP-200")
        )

        init {
            dependents["D1"] = linkedMapOf(
                "dependentId" to "D1", "firstName" to "Jane", "lastName" to "Smith", "relationship" to "Spouse",
                "birthDate" to "1985-04-12", "city" to "Springfield", "zip" to "62701"
            )
            externalAccounts["X1"] = ExternalAccount(
                "X1", ACTIVE, "2024-01-15", "C", "000123456789", "Household checking", "John Smith",
                "021000021", "PP-100", "TPA-${user.employerId}"
            )
        }
    }

    private val profiles = mutableMapOf<String, Profile>()

    private fun profileOf(user: StubUser) = profiles.getOrPut(user.userId) { Profile(user) }

    override fun handle(call: Call): MockResponse? {
        val path = call.path.trimEnd('/')
        val id = path.substringAfterLast('/')
        return when {
            path == "/profile" && call.method == "GET" -> StubServer.ok(json(profileOf(server.requireUser(call))))
            path == "/profile" && call.method == "PUT" -> updateContact(call)
            path == "/profile/reimbursementMethod" && call.method == "PUT" -> updateReimbursementMethod(call)
            path == "/profile/withdrawalAccount" && call.method == "PUT" -> updateWithdrawalAccount(call)
            path == "/dependents/relationships" && call.method == "GET" -> { server.requireUser(call); StubServer.ok(RELATIONSHIPS) }
            path == "/dependents" && call.method == "POST" -> saveDependent(call, null)
            path.startsWith("/dependents/") && call.method == "PUT" -> saveDependent(call, id)
            path.startsWith("/dependents/") && call.method == "DELETE" -> deleteDependent(call, id)
            path == "/hsa/custodians" && call.method == "GET" -> StubServer.ok(profileOf(server.requireUser(call)).custodians)
            path == "/externalAccounts/validation" && call.method == "POST" -> validateAccount(call)
            path == "/externalAccounts" && call.method == "POST" -> saveExternalAccount(call, null)
            path.startsWith("/externalAccounts/") && call.method == "PUT" -> saveExternalAccount(call, id)
            path.startsWith("/externalAccounts/") && call.method == "DELETE" -> deleteExternalAccount(call, id)
            else -> null
        }
    }

    /** The profile as the app reads it (ProfileUser). */
    fun json(p: Profile): Map<String, Any?> = linkedMapOf<String, Any?>(
        "employeeId" to p.employeeId, "employerId" to p.employerId, "employerName" to "${p.employerId} Corporation",
        "firstName" to "John", "lastName" to "Smith"
    ).apply {
        putAll(p.contact)
        put("reimbursementMethod", p.reimbursementMethod)
        put("availableMethods", p.availableMethods)
        put("withdrawalAccount", p.withdrawalAccount?.let {
            mapOf("bankName" to it.bankName, "accountName" to it.accountName, "routingNumber" to it.routingNumber,
                "accountNumber" to it.accountNumber, "accountType" to it.accountType, "validated" to it.validated)
        })
        put("tpaId", "TPA-${p.employerId}")
        put("dependents", p.dependents.values.toList())
        put("externalAccounts", p.externalAccounts.values.map(::json))
        put("permissions", p.permissions)
        put("features", p.features)
    }

    fun json(a: ExternalAccount): Map<String, Any?> = linkedMapOf(
        "key" to a.key, "status" to a.status, "confirmDate" to a.confirmDate, "accountType" to a.accountType,
        "accountNumber" to a.accountNumber, "nickname" to a.nickname, "holderName" to a.holderName,
        "routingNumber" to a.routingNumber, "productPartnerId" to a.productPartnerId, "tpaId" to a.tpaId
    )

    /** The state the server keeps for [userId] (tests read it). */
    fun profile(userId: String): Profile? = server.user(userId)?.let(::profileOf)

    // P2: contact data
    private fun updateContact(call: Call): MockResponse {
        val p = profileOf(server.requireUser(call))
        val body = call.json()
        val values = p.contact.keys.associateWith { body.str(it) ?: p.contact[it].orEmpty() }.toMutableMap()
        if (!EMAIL.matches(values["email"].orEmpty())) refuse(INVALID_EMAIL, "Enter a valid e-mail address.")
        for (field in listOf("phone", "workPhone", "mobileNumber")) {
            val digits = values[field].orEmpty().filter { it.isDigit() }
            if (values[field].orEmpty().isNotBlank() && digits.length != 10) refuse(INVALID_PHONE, "A phone number has 10 digits.")
            values[field] = digits
        }
        if (values["phone"].isNullOrBlank() && values["mobileNumber"].isNullOrBlank()) {
            refuse(INVALID_PHONE, "Enter a home or mobile phone number.")
        }
        for (field in listOf("zip", "shippingZip")) {
            if (values[field].orEmpty().isNotBlank() && !ZIP.matches(values[field].orEmpty())) refuse(INVALID_ZIP, "Enter a valid ZIP code.")
        }
        for (field in listOf("state", "shippingState")) {
            if (values[field].orEmpty().isNotBlank() && !STATE.matches(values[field].orEmpty())) refuse(INVALID_STATE, "Choose a state.")
        }
        p.contact.putAll(values)
        return StubServer.ok(json(p))
    }

    // P3: how claims are paid out
    private fun updateReimbursementMethod(call: Call): MockResponse {
        val p = profileOf(server.requireUser(call))
        val method = call.json().str("method")
        if (method !in p.availableMethods) refuse(INVALID_METHOD, "This reimbursement method is not available.")
        p.reimbursementMethod = method!!
        return StubServer.ok(json(p))
    }

    // P4: the direct-deposit bank account
    private fun updateWithdrawalAccount(call: Call): MockResponse {
        val user = server.requireUser(call)
        val p = profileOf(user)
        if ("UpdateDirectDepositInfo" !in p.permissions) refuse(NOT_PERMITTED, "You may not change the direct deposit account.", 403)
        val body = call.json()
        val bankName = body.str("bankName")
        val routing = body.str("routingNumber").orEmpty()
        val account = body.str("accountNumber").orEmpty()
        val type = body.str("accountType")
        if (bankName.isNullOrBlank() && body.str("accountName").isNullOrBlank()) refuse(INVALID_BANK, "Enter the name of the bank or of the account.")
        checkRouting(routing, body.str("routingNumberConfirm"))
        checkAccountNumber(account, body.str("accountNumberConfirm"))
        if (type != "CHECKING" && type != "SAVINGS") refuse(INVALID_TYPE, "Choose checking or savings.")
        p.withdrawalAccount = BankAccount(bankName, body.str("accountName"), routing, account, type!!)
        makeTestDeposits(p, account)
        return StubServer.ok(json(p))
    }

    // P6: dependents
    private fun saveDependent(call: Call, id: String?): MockResponse {
        val p = profileOf(server.requireUser(call))
        if (id != null && id !in p.dependents) refuse(NOT_FOUND, "No such dependent.", 404)
        val body = call.json()
        val fields = DEPENDENT_FIELDS.associateWith { body.str(it) }
        if (fields["firstName"].isNullOrBlank() || fields["lastName"].isNullOrBlank()) refuse(INVALID_NAME, "Enter the dependent's first and last name.")
        val birthDate = try { LocalDate.parse(fields["birthDate"]) } catch (e: Exception) { null }
        if (birthDate == null || birthDate.isAfter(LocalDate.now())) refuse(INVALID_DATE, "Enter a valid birth date.")
        if (fields["relationship"] !in RELATIONSHIPS) refuse(INVALID_RELATIONSHIP, "Choose the relationship.")
        val ssn = fields["ssn"].orEmpty().filter { it.isDigit() }
        if (fields["ssn"].orEmpty().isNotBlank() && ssn.length != 9) refuse(INVALID_SSN, "A social security number has 9 digits.")
        val phone = fields["phone"].orEmpty().filter { it.isDigit() }
        if (fields["phone"].orEmpty().isNotBlank() && phone.length != 10) refuse(INVALID_PHONE, "A phone number has 10 digits.")
        if (fields["zip"].orEmpty().isNotBlank() && !ZIP.matches(fields["zip"].orEmpty())) refuse(INVALID_ZIP, "Enter a valid ZIP code.")
        val accountIds = p.custodians.map { it["flexAccountId"] }
        val accounts = body.getAsJsonArray("accounts")?.map { it.asString }.orEmpty()
        if (accounts.any { it !in accountIds }) refuse(INVALID_ACCOUNT, "The dependent can be linked only to your accounts.")
        val dependentId = id ?: "D${p.dependents.size + 1}-${UUID.randomUUID().toString().take(4)}"
        val dependent = linkedMapOf<String, Any?>("dependentId" to dependentId)
        dependent.putAll(fields.filterValues { !it.isNullOrBlank() })
        if (ssn.isNotEmpty()) dependent["ssn"] = ssn
        if (phone.isNotEmpty()) dependent["phone"] = phone
        dependent["accounts"] = accounts
        p.dependents[dependentId] = dependent
        return StubServer.ok(dependent)
    }

    private fun deleteDependent(call: Call, id: String): MockResponse {
        val p = profileOf(server.requireUser(call))
        p.dependents.remove(id) ?: refuse(NOT_FOUND, "No such dependent.", 404)
        return StubServer.ok()
    }

    // E2: HSA contribution accounts
    private fun saveExternalAccount(call: Call, key: String?): MockResponse {
        val user = server.requireUser(call)
        val p = profileOf(user)
        val existing = key?.let { p.externalAccounts[it] ?: refuse(NOT_FOUND, "No such account.", 404) }
        val body = call.json()
        val holderName = body.str("holderName")
        val routing = body.str("routingNumber").orEmpty()
        val account = body.str("accountNumber").orEmpty()
        val nickname = body.str("nickname")
        val partner = body.str("productPartnerId")
        if (holderName.isNullOrBlank()) refuse(INVALID_NAME, "Enter the account holder's name.")
        checkRouting(routing, null)
        checkAccountNumber(account, null)
        if (nickname.isNullOrBlank() || nickname.length > 30) refuse(INVALID_NICKNAME, "Enter a nickname of up to 30 characters.")
        if (p.custodians.none { it["productPartnerId"] == partner }) refuse(INVALID_CUSTODIAN, "Choose the HSA the contributions go to.")
        if (p.externalAccounts.values.any { it !== existing && it.accountNumber == account && it.routingNumber == routing }) {
            refuse(DUPLICATE_ACCOUNT, "This bank account is already on file.")
        }
        val type = body.str("accountType").orEmpty()
        val saved = if (existing == null) {
            ExternalAccount("X${UUID.randomUUID().toString().take(8)}", PENDING, null, type, account, nickname!!,
                holderName!!, routing, partner!!, "TPA-${user.employerId}").also { p.externalAccounts[it.key] = it }
        } else existing.apply {
            val numbersChanged = accountNumber != account || routingNumber != routing
            accountType = type; accountNumber = account; this.nickname = nickname!!; this.holderName = holderName!!
            routingNumber = routing; productPartnerId = partner!!
            if (numbersChanged) { status = PENDING; confirmDate = null }
        }
        if (saved.status == PENDING && (existing == null || account !in p.deposits)) makeTestDeposits(p, account)
        return StubServer.ok(json(saved))
    }

    private fun deleteExternalAccount(call: Call, key: String): MockResponse {
        val p = profileOf(server.requireUser(call))
        val removed = p.externalAccounts.remove(key) ?: refuse(NOT_FOUND, "No such account.", 404)
        p.deposits.remove(removed.accountNumber)
        return StubServer.ok()
    }

    // E3: the user reads back the test transactions
    private fun validateAccount(call: Call): MockResponse {
        val p = profileOf(server.requireUser(call))
        val body = call.json()
        val number = body.str("accountNumber")
        val external = p.externalAccounts.values.firstOrNull { it.accountNumber == number }
        val bank = p.withdrawalAccount?.takeIf { it.accountNumber == number }
        val holder = external?.holderName ?: bank?.accountName ?: bank?.bankName
        if (external == null && bank == null) refuse(NOT_FOUND, "No such account.", 404)
        if (external?.status == ACTIVE || bank?.validated == true) return StubServer.ok(result(SUCCESS, true))
        val deposits = p.deposits[number] ?: return StubServer.ok(result(FAILED, false))
        val amountsMatch = amount(body.str("depositAmount")) == deposits.deposit &&
            amount(body.str("withdrawalAmount")) == deposits.withdrawal
        val nameMatches = body.str("nameOnAccount")?.trim().equals(holder?.trim(), ignoreCase = true)
        if (amountsMatch && nameMatches) {
            p.deposits.remove(number)
            external?.apply { status = ACTIVE; confirmDate = LocalDate.now().toString() }
            bank?.validated = true
            return StubServer.ok(result(SUCCESS, true))
        }
        deposits.failedAttempts++
        if (deposits.failedAttempts >= MAX_ATTEMPTS) {
            p.deposits.remove(number)
            external?.status = FAILED_STATUS
            return StubServer.ok(result(FAILED, false))
        }
        return StubServer.ok(result(UNSUCCESSFUL, false))
    }

    private fun result(message: String, confirmed: Boolean) = mapOf("message" to message, "confirmed" to confirmed)

    /** The test deposits the server made on [accountNumber] (tests read them, as the user reads a statement). */
    fun testDeposits(userId: String, accountNumber: String): TestDeposits? = profile(userId)?.deposits?.get(accountNumber)

    private fun makeTestDeposits(p: Profile, accountNumber: String) {
        p.deposits[accountNumber] = TestDeposits(cents(), cents())
    }

    private fun cents() = BigDecimal(Random.nextInt(1, 100)).movePointLeft(2)

    private fun amount(text: String?): BigDecimal? =
        text?.trim()?.removePrefix("$")?.toBigDecimalOrNull()?.setScale(2, java.math.RoundingMode.HALF_UP)

    private fun checkRouting(routing: String, confirm: String?) {
        if (!ROUTING.matches(routing) || !abaChecksumOk(routing)) refuse(INVALID_ROUTING, "Enter a valid 9-digit routing number.")
        if (confirm != null && confirm != routing) refuse(ROUTING_MISMATCH, "The routing numbers do not match.")
    }

    private fun checkAccountNumber(account: String, confirm: String?) {
        if (!ACCOUNT.matches(account)) refuse(INVALID_ACCOUNT_NUMBER, "Enter an account number of 4 to 17 digits.")
        if (confirm != null && confirm != account) refuse(ACCOUNT_MISMATCH, "The account numbers do not match.")
    }

    /** The ABA check: 3·(d1+d4+d7) + 7·(d2+d5+d8) + (d3+d6+d9) is a multiple of 10. */
    private fun abaChecksumOk(routing: String): Boolean {
        val d = routing.map { it - '0' }
        return (3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + d[2] + d[5] + d[8]) % 10 == 0
    }

    private fun refuse(id: Int, description: String, status: Int = 400): Nothing =
        throw Refusal(StubServer.error(status, id, status, description))

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    companion object {
        const val ACTIVE = "ACTIVE"
        const val PENDING = "PENDING"
        const val FAILED_STATUS = "FAILED"
        const val MAX_ATTEMPTS = 3
        const val SUCCESS = "Validation was successful. Now your direct deposit bank account is active."
        const val UNSUCCESSFUL = "Validation was unsuccessful. The amounts or the name do not match the test transactions."
        const val FAILED = "Validation failed. The test transactions were cancelled; save the account again to get new ones."

        val RELATIONSHIPS = listOf("Spouse", "Child", "Domestic partner", "Other")
        private val DEPENDENT_FIELDS = listOf(
            "firstName", "middleName", "lastName", "ssn", "phone", "addressLine1", "addressLine2", "city", "zip",
            "birthDate", "relationship"
        )
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val ZIP = Regex("\\d{5}(-\\d{4})?")
        private val STATE = Regex("[A-Z]{2}")
        private val ROUTING = Regex("\\d{9}")
        private val ACCOUNT = Regex("\\d{4,17}")

        // Error ids of the profile service
        const val INVALID_EMAIL = 3101
        const val INVALID_PHONE = 3102
        const val INVALID_ZIP = 3103
        const val INVALID_STATE = 3104
        const val INVALID_METHOD = 3105
        const val NOT_PERMITTED = 3106
        const val INVALID_BANK = 3107
        const val INVALID_ROUTING = 3108
        const val ROUTING_MISMATCH = 3109
        const val INVALID_ACCOUNT_NUMBER = 3110
        const val ACCOUNT_MISMATCH = 3111
        const val INVALID_TYPE = 3112
        const val NOT_FOUND = 3113
        const val INVALID_NAME = 3114
        const val INVALID_DATE = 3115
        const val INVALID_RELATIONSHIP = 3116
        const val INVALID_SSN = 3117
        const val INVALID_ACCOUNT = 3118
        const val INVALID_NICKNAME = 3119
        const val INVALID_CUSTODIAN = 3120
        const val DUPLICATE_ACCOUNT = 3121
    }
}
