/* Stand-in server (see StubServer.kt): notification settings, mobile phone and communications. */
package stubserver

import okhttp3.mockwebserver.MockResponse

class SettingsRoutes(private val server: StubServer) : Routes {

    class NotificationType(val name: String, val description: String, var selected: String = "EMAIL")

    class Phone(val number: String, var status: String)

    class Communication(
        val communicationRequestKey: String, val subject: String, val body: String, val sentDate: String,
        var read: Boolean
    )

    class UserSettings {
        val types = mutableListOf(
            NotificationType("Account alerts", "Low balances and account changes."),
            NotificationType("Claim updates", "When a claim is approved or denied.")
        )
        val phones = mutableListOf<Phone>()
        val communications = mutableListOf(
            Communication("C100", "Claim approved", "<p>Your claim for <b>\$45.00</b> was approved.</p>", "2024-05-02", false),
            Communication("C101", "Contribution received", "We received your contribution of \$150.00.", "2024-04-28", true)
        )
    }

    private val settings = mutableMapOf<String, UserSettings>()

    fun settingsOf(user: StubUser): UserSettings = settings.getOrPut(user.userId.lowercase()) { UserSettings() }

    override fun handle(call: Call): MockResponse? {
        val segments = call.path.trim('/').split('/')
        return when {
            segments.firstOrNull() == "notifications" -> notifications(call, segments.drop(1))
            segments.firstOrNull() == "communications" -> communications(call, segments.drop(1))
            else -> null
        }
    }

    private fun notifications(call: Call, segments: List<String>): MockResponse? {
        val user = server.requireUser(call)
        val state = settingsOf(user)
        return when {
            segments == listOf("settings") && call.method == "GET" -> StubServer.ok(view(state))
            segments == listOf("settings") && call.method == "PUT" -> {
                val body = call.json()
                val type = state.types.find { it.name == body.get("name")?.asString }
                    ?: return StubServer.error(404, 2001, 404, "No such notification type.")
                val method = body.get("methodType")?.asString
                if (method !in METHODS) return StubServer.error(400, 2002, 400, "No such delivery method.")
                if (method == "MOBILE" && !mobileEnabled(state)) {
                    return StubServer.error(400, 2003, 400, "Add a mobile number to get text messages.")
                }
                type.selected = method!!
                StubServer.ok(view(state))
            }
            segments == listOf("phones") && call.method == "POST" -> {
                val number = call.json().get("number")?.asString.orEmpty().filter(Char::isDigit)
                when {
                    number.length != 10 -> StubServer.error(400, 2004, 400, "Enter a 10-digit mobile number.")
                    state.phones.isNotEmpty() -> StubServer.error(409, 2005, 409, "A mobile number is already registered.")
                    else -> {
                        state.phones += Phone(number, "REGISTERED")
                        StubServer.ok(view(state))
                    }
                }
            }
            segments.size == 2 && segments[0] == "phones" && call.method == "DELETE" -> {
                if (!state.phones.removeAll { it.number == segments[1] }) {
                    return StubServer.error(404, 2006, 404, "No such mobile number.")
                }
                if (!mobileEnabled(state)) state.types.filter { it.selected == "MOBILE" }.forEach { it.selected = "EMAIL" }
                StubServer.ok(view(state))
            }
            else -> null
        }
    }

    private fun communications(call: Call, segments: List<String>): MockResponse? {
        val user = server.requireUser(call)
        val mailbox = settingsOf(user).communications
        if (segments.isEmpty() || segments == listOf("")) {
            return if (call.method == "GET") StubServer.ok(mailbox.map { listItem(it) }) else null
        }
        val item = mailbox.find { it.communicationRequestKey == segments[0] }
            ?: return StubServer.error(404, 2007, 404, "This message no longer exists.")
        return when (call.method) {
            "GET" -> StubServer.ok(item)
            "PUT" -> {
                item.read = call.json().get("read")?.asBoolean ?: true
                StubServer.ok(item)
            }
            "DELETE" -> {
                mailbox.remove(item)
                StubServer.ok(mailbox.map { listItem(it) })
            }
            else -> null
        }
    }

    private fun mobileEnabled(state: UserSettings) = state.phones.any { it.status == "REGISTERED" }

    private fun view(state: UserSettings) = mapOf(
        "methods" to state.types.map { type ->
            mapOf(
                "name" to type.name,
                "description" to type.description,
                "deliveryMethods" to METHODS.map { method ->
                    mapOf(
                        "methodType" to method,
                        "enabled" to (method != "MOBILE" || mobileEnabled(state)),
                        "isSelected" to (method == type.selected)
                    )
                }
            )
        },
        "phones" to state.phones.map { mapOf("number" to it.number, "status" to it.status) }
    )

    private fun listItem(item: Communication) = mapOf(
        "communicationRequestKey" to item.communicationRequestKey, "subject" to item.subject,
        "sentDate" to item.sentDate, "read" to item.read
    )

    companion object {
        val METHODS = listOf("EMAIL", "MOBILE", "NONE")
    }
}
