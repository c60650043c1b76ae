/*
 * Stand-in for the benefits backend, which can't be had here. A MockWebServer on 127.0.0.1 whose dispatcher
 * keeps the server's state in memory (users, sessions and what each area of the app stores) and computes
 * every answer from the request. Each area of the app has its routes in one class of this package.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.UUID

/** A user account of the server. */
data class StubUser(
    val userId: String,
    var password: String,
    val employeeId: String,
    val employerId: String,
    var locked: Boolean = false
)

/** One request as the routes see it. */
class Call(val request: RecordedRequest) {
    val method: String = request.method ?: "GET"
    val path: String = request.requestUrl?.encodedPath ?: ""
    val bodyText: String = request.body.readUtf8()
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun json(): JsonObject =
        if (bodyText.isBlank()) JsonObject() else JsonParser.parseString(bodyText).asJsonObject
    fun <T> body(type: Class<T>): T = Gson().fromJson(bodyText, type)
    fun header(name: String): String? = request.getHeader(name)
}

/** Thrown by a route to answer with [response] at once (refusals, errors). */
class Refusal(val response: MockResponse) : RuntimeException()

/** The routes of one area: answers the calls it knows, null for the others. */
interface Routes {
    fun handle(call: Call): MockResponse?
}

class StubServer {
    val users = linkedMapOf<String, StubUser>()
    val sessions = mutableMapOf<String, String>()

    val areas: List<Routes> = listOf(
        LoginRoutes(this), OnboardingRoutes(this), HomeRoutes(this), ProfileRoutes(this), SettingsRoutes(this),
        CareRoutes(this), FundingRoutes(this)
    )

    private val server = MockWebServer()

    init {
        addUser(StubUser(DEFAULT_USER, DEFAULT_PASSWORD, "E1001", "ACME"))
    }

    fun addUser(user: StubUser) {
        users[user.userId.lowercase()] = user
    }

    fun user(userId: String?): StubUser? = userId?.let { users[it.lowercase()] }

    inline fun <reified R : Routes> area(): R = areas.filterIsInstance<R>().first()

    /** Opens a session for [user] and returns its token. */
    fun openSession(user: StubUser): String = UUID.randomUUID().toString().also { sessions[it] = user.userId }

    /** The signed-in user of the call, or a 401 refusal. */
    fun requireUser(call: Call): StubUser {
        val token = call.header("Authorization")?.removePrefix("Bearer ")
        return sessions[token]?.let { user(it) } ?: throw Refusal(error(401, 401, 401, "Your session has expired."))
    }

    fun start(port: Int = PORT): StubServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val call = Call(request)
                return try {
                    synchronized(this@StubServer) { areas.firstNotNullOfOrNull { it.handle(call) } }
                        ?: error(404, null, 404, "No such operation: ${call.method} ${call.path}")
                } catch (r: Refusal) {
                    r.response
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun shutdown() = server.shutdown()

    companion object {
        const val PORT = 8089
        const val DEFAULT_USER = "jsmith"
        const val DEFAULT_PASSWORD = "Passw0rd!"

        private val gson = Gson()

        fun ok(body: Any? = null): MockResponse = MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/json").setBody(if (body == null) "{}" else gson.toJson(body))

        fun error(status: Int, id: Int?, code: Int, description: String): MockResponse =
            MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(mapOf("id" to id, "code" to code, "description" to description)))
    }
}
