/* Part of the stand-in benefits server (see StubServer.kt): the care area's operations. */
package stubserver

import okhttp3.mockwebserver.MockResponse

class CareRoutes(private val server: StubServer) : Routes {
    override fun handle(call: Call): MockResponse? = null
}
