/* Stand-in for the profile, dependents, bank-account and HSA-contribution-account services. */
package stubserver

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

class ProfileRoutes(private val server: StubServer) : Routes {

    class BankAccount(val bankName: String?, val accountName: String?, val routingNumber: String, val accountNumber: String,
                      val accountType: String, var validated: Boolean = false)

    class ExternalAccount(val key: String, var status: String, var confirmDate: String?, var accountType: String,
                          var accountNumber: String, var nickname: String, var holderName: String, var routingNumber: String,
                          var productPartnerId: String)

    /** The two test transactions made on a saved account. */
    class TestDeposits(val deposit: BigDecimal, val withdrawal: BigDecimal, var failedAttempts: Int = 0)

    /** The contacts start from [person], the user's record at the login routes. */
    class Profile(user: StubUser, person: LoginRoutes.Account) {
        val userId = user.userId
        val employeeId = user.employeeId
        val employerId = user.employerId
        val contact = linkedMapOf(
            "email" to person.email.orEmpty(), "phone" to "5551234567", "workPhone" to "",
            "mobileNumber" to person.mobile.orEmpty(), "address" to "12 Main St", "city" to "Springfield", "state" to "IL",
            "zip" to "62701", "shippingAddress" to "", "shippingAddress2" to "", "shippingCity" to "", "shippingState" to "",
            "shippingZip" to ""
        )
        var reimbursementMethod = "CARD"
        val availableMethods = listOf("DIRECT_DEPOSIT", "CARD")
        var withdrawalAccount: BankAccount? = null
        // The people and accounts seeded here are the default user's.
        private val seeded = user.userId.equals(StubServer.DEFAULT_USER, true)
        val dependents: LinkedHashMap<String, Map<String, Any?>> = if (!seeded) linkedMapOf() else linkedMapOf(
            "D1" to mapOf("dependentId" to "D1", "firstName" to "Jane", "lastName" to "Smith", "relationship" to "Spouse", "birthDate" to "1985-04-12")
        )
        val externalAccounts: LinkedHashMap<String, ExternalAccount> = if (!seeded) linkedMapOf() else linkedMapOf("X1" to ExternalAccount("X1", ACTIVE, "2024-01-15", "C", "000123456789", "Household",
            "John Smith", "021000021", "PP-100"))
        val deposits = mutableMapOf<String, TestDeposits>()
        val permissions = listOf("ViewDirectDepositInfo", "UpdateDirectDepositInfo")
        val features = listOf("UpdateDirectDepositInfo", "ViewDirectDepositInfo", "DirectDepositBankAccountValidation", "RequestNewCard")
        val custodians = listOf(
            mapOf("flexAccountId" to "HSA-$employeeId", "displayHeader" to "Health Savings Account", "productPartnerId" to "PP-100"),
            mapOf("flexAccountId" to "HSA-$employeeId-2", "displayHeader" to "Investment HSA", "productPartnerId" to "PP-200")
        )
    }

    private val profiles = mutableMapOf<String, Profile>()

    /** The state kept for [userId] (tests read it). */
    fun profile(userId: String): Profile? = server.user(userId)?.let(::profileOf)

    private fun profileOf(user: StubUser) = profiles.getOrPut(user.userId) { Profile(user, server.area<LoginRoutes>().account(user.userId)) }

    override fun handle(call: Call): MockResponse? {
        val path = call.path.trimEnd('/')
        val known = path.startsWith("/profile") || path.startsWith("/dependents") || path.startsWith("/hsa/") || path.startsWith("/externalAccounts")
        if (!known) return null
        val p = profileOf(server.requireUser(call))
        val id = path.substringAfterLast('/')
        val body = call.json()
        return when ("${call.method} $path") {
            "GET /profile" -> ok(p)
            "PUT /profile" -> updateContact(p, body)
            "PUT /profile/reimbursementMethod" -> {
                p.reimbursementMethod = body.str("method")?.takeIf { it in p.availableMethods } ?: refuse("This reimbursement method is not available.")
                ok(p)
            }
            "PUT /profile/withdrawalAccount" -> updateWithdrawalAccount(p, body)
            "GET /dependents/relationships" -> StubServer.ok(RELATIONSHIPS)
            "POST /dependents" -> saveDependent(p, body, null)
            "GET /hsa/custodians" -> StubServer.ok(p.custodians)
            "POST /externalAccounts" -> saveExternalAccount(p, body, null)
            "POST /externalAccounts/validation" -> validateAccount(p, body)
            "PUT /dependents/$id" -> saveDependent(p, body, id)
            "DELETE /dependents/$id" -> {
                p.dependents.remove(id) ?: refuse("No such dependent.", 404)
                StubServer.ok()
            }
            "PUT /externalAccounts/$id" -> saveExternalAccount(p, body, id)
            "DELETE /externalAccounts/$id" -> {
                p.deposits.remove((p.externalAccounts.remove(id) ?: refuse("No such account.", 404)).accountNumber)
                StubServer.ok()
            }
            else -> null
        }
    }

    private fun person(p: Profile) = server.area<LoginRoutes>().account(p.userId)

    private fun ok(p: Profile): MockResponse = StubServer.ok(linkedMapOf<String, Any?>(
        "employeeId" to p.employeeId, "employerId" to p.employerId, "employerName" to "${p.employerId} Corporation",
        "firstName" to person(p).firstName, "lastName" to person(p).lastName, "reimbursementMethod" to p.reimbursementMethod,
        "availableMethods" to p.availableMethods, "withdrawalAccount" to p.withdrawalAccount, "tpaId" to "TPA-${p.employerId}",
        "dependents" to p.dependents.values, "externalAccounts" to p.externalAccounts.values, "permissions" to p.permissions,
        "features" to p.features
    ).apply { putAll(p.contact) })

    private fun updateContact(p: Profile, body: JsonObject): MockResponse {
        val values = p.contact.keys.associateWith { body.str(it) ?: p.contact[it].orEmpty() }.toMutableMap()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(values["email"]!!)) refuse("Enter a valid e-mail address.")
        for (field in listOf("phone", "workPhone", "mobileNumber")) {
            values[field] = values[field]!!.filter { it.isDigit() }.also { if (it.isNotEmpty() && it.length != 10) refuse("A phone number has 10 digits.") }
        }
        if (values["phone"].isNullOrEmpty() && values["mobileNumber"].isNullOrEmpty()) refuse("Enter a home or mobile phone number.")
        if (listOf("zip", "shippingZip").any { values[it]!!.isNotEmpty() && !ZIP.matches(values[it]!!) }) refuse("Enter a valid ZIP code.")
        p.contact.putAll(values)
        return ok(p)
    }

    private fun updateWithdrawalAccount(p: Profile, body: JsonObject): MockResponse {
        val routing = checkRouting(body.str("routingNumber"), body.str("routingNumberConfirm"))
        val account = checkAccountNumber(body.str("accountNumber"), body.str("accountNumberConfirm"))
        if (body.str("bankName").isNullOrBlank() && body.str("accountName").isNullOrBlank()) refuse("Enter the bank or account name.")
        val type = body.str("accountType")?.takeIf { it == "CHECKING" || it == "SAVINGS" } ?: refuse("Choose checking or savings.")
        p.withdrawalAccount = BankAccount(body.str("bankName"), body.str("accountName"), routing, account, type)
        p.deposits[account] = TestDeposits(cents(), cents())
        return ok(p)
    }

    private fun saveDependent(p: Profile, body: JsonObject, id: String?): MockResponse {
        if (id != null && id !in p.dependents) refuse("No such dependent.", 404)
        val fields = DEPENDENT_FIELDS.associateWith { body.str(it)?.trim() }.filterValues { !it.isNullOrEmpty() }
        if (fields["firstName"] == null || fields["lastName"] == null) refuse("Enter the dependent's first and last name.")
        val birthDate = runCatching { LocalDate.parse(fields["birthDate"]) }.getOrNull()
        if (birthDate == null || birthDate.isAfter(LocalDate.now())) refuse("Enter a valid birth date.")
        if (fields["relationship"] !in RELATIONSHIPS) refuse("Choose the relationship.")
        if (fields["ssn"]?.filter { it.isDigit() }?.length.let { it != null && it != 9 }) refuse("A social security number has 9 digits.")
        val accounts = body.getAsJsonArray("accounts")?.map { it.asString }.orEmpty()
        if (accounts.any { a -> p.custodians.none { it["flexAccountId"] == a } }) refuse("The dependent can be linked only to your accounts.")
        val dependentId = id ?: "D${UUID.randomUUID().toString().take(6)}"
        val dependent = mapOf("dependentId" to dependentId) + fields + ("accounts" to accounts)
        p.dependents[dependentId] = dependent
        return StubServer.ok(dependent)
    }

    private fun saveExternalAccount(p: Profile, body: JsonObject, key: String?): MockResponse {
        val existing = key?.let { p.externalAccounts[it] ?: refuse("No such account.", 404) }
        val holder = body.str("holderName")?.takeIf { it.isNotBlank() } ?: refuse("Enter the account holder's name.")
        val routing = checkRouting(body.str("routingNumber"), null)
        val account = checkAccountNumber(body.str("accountNumber"), null)
        val nickname = body.str("nickname")?.takeIf { it.length in 1..30 } ?: refuse("Enter a nickname of up to 30 characters.")
        val partner = body.str("productPartnerId")?.takeIf { pp -> p.custodians.any { it["productPartnerId"] == pp } } ?: refuse("Choose the HSA.")
        if (p.externalAccounts.values.any { it !== existing && it.accountNumber == account && it.routingNumber == routing }) refuse("This bank account is already on file.")
        val type = body.str("accountType").orEmpty()
        val saved = existing?.apply {
            if (accountNumber != account || routingNumber != routing) { status = PENDING; confirmDate = null }
            accountType = type; accountNumber = account; this.nickname = nickname; holderName = holder; routingNumber = routing; productPartnerId = partner
        } ?: ExternalAccount("X${UUID.randomUUID().toString().take(8)}", PENDING, null, type, account, nickname, holder, routing, partner)
            .also { p.externalAccounts[it.key] = it }
        if (saved.status == PENDING && account !in p.deposits) p.deposits[account] = TestDeposits(cents(), cents())
        return StubServer.ok(saved)
    }

    private fun validateAccount(p: Profile, body: JsonObject): MockResponse {
        val number = body.str("accountNumber")
        val external = p.externalAccounts.values.firstOrNull { it.accountNumber == number }
        val bank = p.withdrawalAccount?.takeIf { it.accountNumber == number }
        if (external == null && bank == null) refuse("No such account.", 404)
        if (external?.status == ACTIVE || bank?.validated == true) return message(SUCCESS)
        val deposits = p.deposits[number] ?: return message(FAILED)
        val amount = { name: String -> body.str(name)?.trim()?.removePrefix("$")?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP) }
        val holder = external?.holderName ?: bank?.accountName ?: bank?.bankName
        if (amount("depositAmount") == deposits.deposit && amount("withdrawalAmount") == deposits.withdrawal &&
            body.str("nameOnAccount")?.trim().equals(holder, ignoreCase = true)) {
            p.deposits.remove(number)
            external?.apply { status = ACTIVE; confirmDate = LocalDate.now().toString() }
            bank?.validated = true
            return message(SUCCESS)
        }
        if (++deposits.failedAttempts < MAX_ATTEMPTS) return message(UNSUCCESSFUL)
        p.deposits.remove(number)
        external?.status = "FAILED"
        return message(FAILED)
    }

    private fun message(text: String) = StubServer.ok(mapOf("message" to text))

    private fun cents() = BigDecimal(Random.nextInt(1, 100)).movePointLeft(2)

    private fun checkRouting(routing: String?, confirm: String?): String {
        val d = routing?.takeIf { Regex("\\d{9}").matches(it) }?.map { it - '0' }
        if (d == null || (3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + d[2] + d[5] + d[8]) % 10 != 0) refuse("Enter a valid routing number.")
        if (confirm != null && confirm != routing) refuse("The routing numbers do not match.")
        return routing!!
    }

    private fun checkAccountNumber(account: String?, confirm: String?): String {
        if (account == null || !Regex("\\d{4,17}").matches(account)) refuse("Enter an account number of 4 to 17 digits.")
        if (confirm != null && confirm != account) refuse("The account numbers do not match.")
        return account
    }

    private fun refuse(description: String, status: Int = 400): Nothing = throw Refusal(StubServer.error(status, INVALID, status, description))

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        const val ACTIVE = "ACTIVE"
        const val PENDING = "PENDING"
        const val INVALID = 3100
        const val MAX_ATTEMPTS = 3
        const val SUCCESS = "Validation was successful. Now your direct deposit bank account is active."
        const val UNSUCCESSFUL = "Validation was unsuccessful. The amounts or the name do not match."
        const val FAILED = "Validation failed. Save the account again to get new test transactions."
        val RELATIONSHIPS = listOf("Spouse", "Child", "Domestic partner", "Other")
        private val ZIP = Regex("\\d{5}(-\\d{4})?")
        private val DEPENDENT_FIELDS = listOf("firstName", "middleName", "lastName", "ssn", "phone", "addressLine1", "addressLine2",
            "city", "zip", "birthDate", "relationship")
    }
}
