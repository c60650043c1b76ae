/* Part of the stand-in benefits server (see StubServer.kt): the settings area's operations. */
package stubserver

import okhttp3.mockwebserver.MockResponse

class SettingsRoutes(private val server: StubServer) : Routes {
    override fun handle(call: Call): MockResponse? = null
}
