/* Part of the stand-in benefits server (see StubServer.kt): sign-in, two-factor, password and sign-up. */
package stubserver

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import kotlin.random.Random

class LoginRoutes(private val server: StubServer) : Routes {

    class Account(var email: String?, var mobile: String?, var firstName: String, var lastName: String) {
        val answers = mutableMapOf<Int, String>()
        var mfaRequired = false
        var smsOnly = false
        var disabled = false
        var registrationComplete = true
        var passwordExpired = false
        val trustedDevices = mutableSetOf<String>()
        var failedPasswords = 0
        var failedAnswers = 0
        var biometricToken: String? = null
    }

    class Employee(
        val employerId: String, val employeeId: String, val firstName: String, val lastName: String,
        val birthDate: String, val email: String?, val mobile: String?, val phone: String?, val account: String,
        val smsOnly: Boolean = false, val gender: String? = null
    )

    private class Mfa(
        val userId: String?, val employee: Employee?, val email: String?, val mobile: String?,
        val smsOnly: Boolean, val device: String?
    ) {
        var code: String? = null
        var attempts = 0
        var verified = false
        var blocked = false
        val subject: String get() = (userId ?: employee!!.employeeId).lowercase()
    }

    val questions = listOf(1 to "First pet?", 2 to "City of birth?", 3 to "Favorite color?", 4 to "Mother's maiden name?", 5 to "First car?")

    val accounts = mutableMapOf<String, Account>()
    val employees = mutableListOf(
        Employee("ACME", "E1001", "John", "Smith", "06/15/1980", "jsmith@example.com", "5555551234", "5555550001", "11112222", gender = "MALE"),
        Employee("ACME", "E2002", "Mary", "Jones", "01/02/1985", "mjones@example.com", "5555552002", "5555550002", "12345678", gender = "FEMALE"),
        Employee("ACME", "E3003", "Bob", "Brown", "03/04/1975", null, null, "5555550003", "87654321", gender = "MALE")
    )
    private val transactions = mutableMapOf<String, Mfa>()
    val recovery = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()

    init {
        accounts[StubServer.DEFAULT_USER] = Account("jsmith@example.com", "5555551234", "John", "Smith").apply {
            answers.putAll(mapOf(1 to "Rex", 2 to "Springfield", 3 to "Blue", 4 to "Miller"))
        }
    }

    fun lastCode(subject: String): String? = codes[subject.lowercase()]

    /** The employee record of [user]: its person's birth date and gender. */
    fun employee(user: StubUser?) = employees.firstOrNull { it.employeeId == user?.employeeId && it.employerId == user.employerId }

    /** The user's record: names and contacts, which every area answers with. */
    fun account(userId: String): Account = accounts.getOrPut(userId.lowercase()) {
        val employee = employee(server.user(userId))
        Account(employee?.email, employee?.mobile, employee?.firstName ?: userId, employee?.lastName ?: "")
    }

    override fun handle(call: Call): MockResponse? {
        val path = call.path.trimEnd('/')
        return when ("${call.method} $path") {
            "POST /login/analyze" -> analyze(call)
            "POST /login" -> login(call)
            "POST /login/biometric" -> biometricLogin(call)
            "GET /twofa/action" -> twoFaAction(call)
            "POST /mfa/request" -> requestMfa(call)
            "POST /mfa/send" -> sendCode(call)
            "POST /mfa/verify" -> verifyCode(call)
            "GET /challenge/questions" -> challengeQuestions(call)
            "POST /challenge/answers" -> answerChallenge(call)
            "POST /password/change" -> changePassword(call)
            "DELETE /account/credentials" -> deleteCredentials(call)
            "POST /signup/employee/search" -> searchEmployee(call)
            "POST /signup/users" -> createUser(call)
            "GET /signup/userinfo" -> userInfo(call)
            "GET /signup/questions" -> registrationQuestions(call)
            "POST /signup/registration" -> register(call)
            else -> null
        }
    }

    private fun analyze(call: Call): MockResponse {
        val userId = call.json().str("userId")?.trim().orEmpty()
        if (!USER_ID.matches(userId)) refuse(400, INVALID_USER_ID, "Invalid User ID")
        val device = device(call)
        val user = server.user(userId)
            ?: return analyzed(true, null, "SHOW_FAKE_PASSWORD")
        val account = account(user.userId)
        if (user.locked) return analyzed(false, LOCKED, "USER_LOCKED")
        if (!account.registrationComplete) {
            return analyzed(true, null, "REDIRECT_COLLECT", extra = mapOf("employerId" to user.employerId,
                "employeeId" to user.employeeId))
        }
        if (account.passwordExpired) return analyzed(true, null, "SHOW_RESET_PASSWORD")
        val untrusted = account.mfaRequired && device !in account.trustedDevices
        if (untrusted && account.email == null && account.mobile == null) {
            return analyzed(true, null, "SHOW_CHAL_QUESTIONS")
        }
        return analyzed(true, null, "SHOW_PASSWORD", extra = mapOf(
            "twoFaRequired" to untrusted, "isMfaOtpSmsNeeded" to account.smsOnly))
    }

    private fun analyzed(successful: Boolean, message: String?, status: String, extra: Map<String, Any?> = emptyMap()) =
        StubServer.ok(mapOf("isSuccessful" to successful, "message" to message,
            "response" to mapOf("analyzeRequestStatus" to status) + extra))

    private fun login(call: Call): MockResponse {
        val body = call.json()
        val user = server.user(body.str("userName")) ?: return loginRefused(null, WRONG_CREDENTIALS)
        val account = account(user.userId)
        if (user.locked) return loginRefused("USER_LOCKED", LOCKED)
        if (account.disabled) return loginRefused(null, "Account disabled.")
        if (user.password != body.str("password")) {
            account.failedPasswords++
            if (account.failedPasswords >= MAX_ATTEMPTS) {
                user.locked = true
                return loginRefused("USER_LOCKED", LOCKED)
            }
            return loginRefused(null, WRONG_CREDENTIALS)
        }
        if (!account.registrationComplete) return loginRefused("REDIRECT_COLLECT", "Registration not complete.")
        if (account.passwordExpired) return loginRefused("SHOW_PASSWORD", "Password expired.")
        if (account.mfaRequired && device(call) !in account.trustedDevices) {
            return loginRefused(null, "Device not verified.")
        }
        account.failedPasswords = 0
        return signedIn(user, account)
    }

    private fun signedIn(user: StubUser, account: Account): MockResponse {
        val token = server.openSession(user)
        val biometricToken = account.biometricToken ?: UUID.randomUUID().toString().also { account.biometricToken = it }
        return StubServer.ok(mapOf(
            "isSuccess" to true,
            "content" to mapOf("isChallengeNeeded" to false, "analyzeRequestStatus" to "SHOW_PASSWORD"),
            "accessToken" to token, "biometricToken" to biometricToken
        ))
    }

    private fun loginRefused(status: String?, error: String) = StubServer.ok(mapOf(
        "isSuccess" to false, "content" to mapOf("isChallengeNeeded" to false, "analyzeRequestStatus" to status), "error" to error))

    private fun biometricLogin(call: Call): MockResponse {
        val body = call.json()
        val user = server.user(body.str("userId"))
        val account = user?.let { account(it.userId) }
        if (user == null || account == null || account.biometricToken == null || account.biometricToken != body.str("biometricToken")) {
            refuse(401, null, "Biometric sign-in not valid.")
        }
        if (user.locked) return loginRefused("USER_LOCKED", LOCKED)
        return signedIn(user, account)
    }

    private fun subject(call: Call, userId: String?): StubUser {
        if (userId.isNullOrBlank()) return server.requireUser(call)
        device(call)
        return server.user(userId) ?: refuse(400, IDENTITY, "Identity not verified.")
    }

    private fun twoFaAction(call: Call): MockResponse {
        val user = subject(call, call.query("userId"))
        val account = account(user.userId)
        if (account.disabled) refuse(403, ACCOUNT_DISABLED, "Account disabled.")
        val action = when {
            user.locked -> "BLOCK"
            account.email != null || account.mobile != null -> "MFA"
            account.answers.isNotEmpty() -> "NONE"
            else -> "RESTRICT"
        }
        return StubServer.ok(mapOf("action" to action))
    }

    private fun requestMfa(call: Call): MockResponse {
        val body = call.json()
        val employerId = body.str("employerId")
        val tx = if (employerId != null) {
            val employee = employees.firstOrNull { it.employerId.equals(employerId, true) && it.employeeId.equals(body.str("employeeId"), true) }
                ?: refuse(400, IDENTITY, "Employee not found.")
            if (registered(employee)) refuse(409, null, "Already registered.")
            Mfa(null, employee, employee.email, employee.mobile, employee.smsOnly, null)
        } else {
            val user = subject(call, body.str("userId"))
            val employeeId = body.str("employeeId")
            if (employeeId != null && !employeeId.equals(user.employeeId, true)) refuse(403, IDENTITY, "Identity not verified.")
            if (user.locked) refuse(423, ACCOUNT_LOCKED, LOCKED)
            val account = account(user.userId)
            Mfa(user.userId, null, account.email, account.mobile, account.smsOnly, call.header(RSA_HEADER))
        }
        val token = UUID.randomUUID().toString()
        transactions[token] = tx
        return StubServer.ok(mapOf(
            "token" to token, "maskedEmail" to tx.email?.let(::maskEmail), "maskedPhone" to tx.mobile?.let(::maskPhone),
            "isSmsOtpNeeded" to tx.smsOnly, "employeeId" to (tx.employee?.employeeId ?: server.user(tx.userId)?.employeeId)
        ))
    }

    private fun transaction(call: Call): Mfa {
        val tx = transactions[call.json().str("token")] ?: refuse(401, MFA_EXPIRED, "Verification expired.")
        if (tx.blocked) refuse(403, TWO_FACTOR_LOCKED, "Too many wrong codes.")
        return tx
    }

    private fun sendCode(call: Call): MockResponse {
        val tx = transaction(call)
        val contact = when (call.json().str("verificationType")) {
            "SMS" -> tx.mobile
            "EMAIL" -> tx.email.takeUnless { tx.smsOnly }
            else -> null
        } ?: refuse(400, null, "No such contact.")
        val code = Random.nextInt(100000, 1000000).toString()
        tx.code = code
        codes[tx.subject] = code
        return StubServer.ok(mapOf("sentTo" to contact.let { if ('@' in it) maskEmail(it) else maskPhone(it) }))
    }

    private fun verifyCode(call: Call): MockResponse {
        val tx = transaction(call)
        val expected = tx.code ?: refuse(400, INVALID_CODE, "No code sent.")
        if (call.json().str("code")?.trim() != expected) {
            tx.attempts++
            if (tx.attempts >= MAX_ATTEMPTS) {
                tx.blocked = true
                refuse(403, TWO_FACTOR_LOCKED, "Too many wrong codes.")
            }
            refuse(400, INVALID_CODE, "Invalid code.")
        }
        tx.verified = true
        tx.code = null
        val userId = tx.userId
        if (userId != null && tx.device != null && server.sessions[call.bearer()] == null) {
            account(userId).trustedDevices += tx.device
            return StubServer.ok(mapOf("accessToken" to recoveryToken(userId)))
        }
        return StubServer.ok(emptyMap<String, Any>())
    }

    private fun recoveryToken(userId: String) = UUID.randomUUID().toString().also { recovery[it] = userId }

    private fun challengeQuestions(call: Call): MockResponse {
        val user = subject(call, call.query("userId"))
        if (user.locked) refuse(423, ACCOUNT_LOCKED, LOCKED)
        val asked = account(user.userId).answers.keys.sorted().take(2)
        if (asked.size < 2) refuse(400, IDENTITY, "No security questions.")
        return StubServer.ok(asked.map { id -> mapOf("questionId" to id, "content" to questions.first { it.first == id }.second) })
    }

    private fun answerChallenge(call: Call): MockResponse {
        val body = call.json()
        val user = subject(call, body.str("userId"))
        if (user.locked) refuse(423, ACCOUNT_LOCKED, LOCKED)
        val account = account(user.userId)
        val given = body.getAsJsonArray("answers")?.associate { it.asJsonObject.let { a -> a.get("questionId").asInt to a.str("answer").orEmpty() } }.orEmpty()
        val asked = account.answers.keys.sorted().take(2)
        val passed = asked.isNotEmpty() && asked.all { id -> given[id]?.trim().equals(account.answers[id], ignoreCase = true) }
        if (!passed) {
            account.failedAnswers++
            if (account.failedAnswers >= MAX_ATTEMPTS) {
                user.locked = true
                refuse(423, ACCOUNT_LOCKED, LOCKED)
            }
            refuse(400, WRONG_ANSWER, "Wrong answers.")
        }
        account.failedAnswers = 0
        call.header(RSA_HEADER)?.let { account.trustedDevices += it }
        return StubServer.ok(mapOf("accessToken" to recoveryToken(user.userId)))
    }

    private fun changePassword(call: Call): MockResponse {
        val body = call.json()
        val user = server.user(body.str("userName")) ?: server.user(server.sessions[call.bearer()]) ?: refuse(400, IDENTITY, "Identity not verified.")
        val token = call.bearer()
        val allowed = server.sessions[token]?.equals(user.userId, true) == true || recovery[token]?.equals(user.userId, true) == true
        if (!allowed) refuse(401, MFA_EXPIRED, "Verification expired.")
        if (user.locked) refuse(423, ACCOUNT_LOCKED, LOCKED)
        val newPassword = body.str("newPassword").orEmpty()
        if (!validPassword(newPassword) || newPassword == user.password) {
            refuse(400, PASSWORD_RULES, PASSWORD_TEXT)
        }
        user.password = newPassword
        account(user.userId).apply {
            passwordExpired = false
            failedPasswords = 0
        }
        recovery.remove(token)
        return StubServer.ok()
    }

    private fun deleteCredentials(call: Call): MockResponse {
        val user = server.requireUser(call)
        server.users.remove(user.userId.lowercase())
        accounts.remove(user.userId.lowercase())
        server.sessions.values.removeAll { it.equals(user.userId, true) }
        return StubServer.ok()
    }

    private fun registered(employee: Employee) =
        server.users.values.any { it.employeeId.equals(employee.employeeId, true) && it.employerId.equals(employee.employerId, true) }

    private fun searchEmployee(call: Call): MockResponse {
        val body = call.json()
        val employerId = body.str("employerId")?.trim()
        val employeeId = body.str("employeeId")?.trim()
        val employee = employees.firstOrNull { e ->
            e.employerId.equals(employerId, true) && e.employeeId.equals(employeeId, true) &&
                if (body.str("searchMode") == "MODIFIED") {
                    e.lastName.equals(body.str("lastName")?.trim(), true) &&
                        (body.str("birthDate").isNullOrBlank() || e.birthDate == body.str("birthDate")?.trim())
                } else {
                    digits(body.str("phone")) in listOfNotNull(e.mobile, e.phone).map(::digits) &&
                        (body.str("account").isNullOrBlank() || digits(body.str("account")) == e.account)
                }
        } ?: return StubServer.ok(mapOf("hasContactInfo" to false, "empeOtpViaSMSOnly" to false))
        if (registered(employee)) refuse(409, null, "Already registered.")
        return StubServer.ok(mapOf(
            "employerId" to employee.employerId, "employeeId" to employee.employeeId,
            "hasContactInfo" to (employee.email != null || employee.mobile != null), "empeOtpViaSMSOnly" to employee.smsOnly,
            "email" to employee.email?.let(::maskEmail), "mobileNumber" to employee.mobile?.let(::maskPhone),
            "phone" to employee.phone?.let(::maskPhone)
        ))
    }

    private fun createUser(call: Call): MockResponse {
        val body = call.json()
        val tx = transactions[body.str("mfaToken")]
        val employee = tx?.employee
        if (tx == null || employee == null || !tx.verified || !employee.employeeId.equals(body.str("employeeId"), true)) {
            refuse(403, IDENTITY, "Contact not verified.")
        }
        val userName = body.str("username")?.trim().orEmpty()
        if (!USER_ID.matches(userName) || userName.length < 4) refuse(400, INVALID_USER_ID, "Invalid User ID")
        if (server.user(userName) != null) refuse(409, USER_EXISTS, "User ID exists.")
        val password = body.str("password").orEmpty()
        if (!validPassword(password)) refuse(400, PASSWORD_RULES, PASSWORD_TEXT)
        if (body.str("securityQuestion").isNullOrBlank() || body.str("securityAnswer").isNullOrBlank()) {
            refuse(400, null, "Security question missing.")
        }
        server.addUser(StubUser(userName, password, employee.employeeId, employee.employerId))
        accounts[userName.lowercase()] = Account(employee.email, employee.mobile, employee.firstName, employee.lastName).apply {
            smsOnly = employee.smsOnly
            registrationComplete = false
        }
        transactions.values.remove(tx)
        return StubServer.ok()
    }

    private fun registrant(userName: String?): StubUser = server.user(userName) ?: refuse(404, IDENTITY, "No such user.")

    private fun userInfo(call: Call): MockResponse {
        val user = registrant(call.query("userName"))
        val account = account(user.userId)
        return StubServer.ok(mapOf("email" to account.email, "firstName" to account.firstName, "lastName" to account.lastName))
    }

    private fun registrationQuestions(call: Call): MockResponse {
        registrant(call.query("userName"))
        return StubServer.ok(questions.map { (id, content) -> mapOf("questionId" to id, "content" to content) })
    }

    private fun register(call: Call): MockResponse {
        val body = call.json()
        val user = registrant(body.str("userName"))
        val account = account(user.userId)
        if (account.registrationComplete) refuse(409, null, "Registration complete.")
        val answers = body.getAsJsonArray("answers")?.associate { it.asJsonObject.let { a -> a.get("questionId").asInt to a.str("userAnswer").orEmpty().trim() } }.orEmpty()
        if (answers.size != 4 || answers.keys.any { id -> questions.none { it.first == id } } || answers.values.any { it.isEmpty() }) {
            refuse(400, null, "Answer four questions.")
        }
        account.answers.clear()
        account.answers.putAll(answers)
        body.str("email")?.takeIf { it.contains('@') && !it.contains('*') }?.let { account.email = it }
        body.str("firstName")?.takeIf { it.isNotBlank() }?.let { account.firstName = it }
        body.str("lastName")?.takeIf { it.isNotBlank() }?.let { account.lastName = it }
        account.registrationComplete = true
        return StubServer.ok()
    }

    private fun device(call: Call): String =
        call.header(RSA_HEADER)?.takeIf { it.isNotBlank() } ?: refuse(400, MISSING_RSA_HEADER, "Device data missing.")

    private fun Call.bearer(): String? = header("Authorization")?.removePrefix("Bearer ")

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun refuse(status: Int, id: Int?, description: String): Nothing =
        throw Refusal(StubServer.error(status, id, status, description))

    private fun validPassword(password: String) = password.length >= 8 && password.any(Char::isLetter) && password.any(Char::isDigit)

    private fun digits(text: String?) = text.orEmpty().filter(Char::isDigit)

    private fun maskEmail(email: String) = email.first() + "***" + email.substring(email.indexOf('@'))

    private fun maskPhone(phone: String) = "***-***-" + digits(phone).takeLast(4)

    companion object {
        const val RSA_HEADER = "X-RSA-Data"
        const val MAX_ATTEMPTS = 3
        const val WRONG_CREDENTIALS = "Wrong user ID or password."
        const val LOCKED = "Account locked."
        const val PASSWORD_TEXT = "8+ characters with a letter and a digit."
        private val USER_ID = Regex("[A-Za-z0-9._@-]{3,40}")

        const val INVALID_USER_ID = 1001
        const val IDENTITY = 1002
        const val TWO_FACTOR_LOCKED = 1003
        const val MISSING_RSA_HEADER = 1004
        const val INVALID_CODE = 1005
        const val WRONG_ANSWER = 1006
        const val PASSWORD_RULES = 1007
        const val ACCOUNT_DISABLED = 4031
        const val ACCOUNT_LOCKED = 4032
        const val MFA_EXPIRED = 4033
        const val USER_EXISTS = 12046
    }
}
