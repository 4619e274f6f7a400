/*
 * Checks the app's server client and repositories against a local AppServer. The server's base URL
 * reaches the client through the system property app.host.1, which setUp sets and tearDown clears.
 * Tests call HostApiClient(1) directly or take repositories from Koin's GlobalContext, and
 * tearDown stops Koin so no container is left for the next test.
 */
package app.auth.remote

import app.api.service.HostApiClient
import app.data.repository.UpdateCheckRepository
import com.google.gson.Gson
import com.welratia.aziskk.ChannelConfig
import com.welratia.aziskk.FeedbackRequest
import com.welratia.aziskk.VersionInfo
import com.welratia.aziskk.kisjxm.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer
import app.data.repository.FeedbackSubmitRepository as FeedbackDataRepository

@RunWith(RobolectricTestRunner::class)
class AppServerClientTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer.start(0)
        System.setProperty("app.host.1", server.baseUrl())
    }

    @After
    fun tearDown() {
        // The property is cleared first so the address of a stopped server is not left behind for
        // later tests.
        System.clearProperty("app.host.1")
        server.stop()
        stopKoin()
    }

    @Test
    fun agreementLinksComeByType() = runBlocking {
        val response = HostApiClient(1).getApiService().getProtocolConfig()
        assertEquals(200, response.code)
        val types = response.data!!.associate { it.protocolType to it.protocolUrl }
        // The agreement list must hold exactly these four types, and the type 1 link must point at
        // the local server.
        assertEquals(setOf(1, 2, 7, 8), types.keys)
        assertTrue(types[1]!!.startsWith(server.baseUrl()))
    }

    @Test
    fun versionInfoForTheChannel() = runBlocking {
        val config = ChannelConfig().apply { configKey = "version_message_info"; channelName = "jskp_official"; appSource = "jskp" }
        val result = GlobalContext.get().get<UpdateCheckRepository>().getUpdate(config) as ApiResult.Success
        // configValue carries the version details as a JSON string, which is decoded here with
        // Gson.
        val info = Gson().fromJson(result.data!!.configValue, VersionInfo::class.java)
        assertNotNull(info.versionId)
        assertEquals(1, result.data!!.status)
    }

    @Test
    fun feedbackIsRecordedAndEmptyContentRefused() = runBlocking {
        val repository = GlobalContext.get().get<FeedbackDataRepository>()
        val sent = repository.feedback(FeedbackRequest().apply { content = "拍照很好用"; contactInformation = "13800000000" })
        assertTrue((sent as ApiResult.Success).data!!.isNotEmpty())
        assertEquals("拍照很好用", server.feedbacks().single().content)
        // An empty request must come back as an error and leave the server's record at the one
        // earlier feedback.
        assertTrue(repository.feedback(FeedbackRequest()) is ApiResult.Error)
        assertEquals(1, server.feedbacks().size)
    }

    @Test
    fun loginNeedsTheIssuedSmsCode() = runBlocking {
        val auth = GlobalContext.get().get<AuthRepository>()
        val device = mapOf<String, Any?>("deviceId" to "d1", "reqAppSource" to "jskp")
        assertTrue(auth.sendSms(device, "13800000000", "login") is ApiResult.Success)
        val code = server.issuedCode("13800000000")
        // Any code other than the issued one must fail; choosing 1111 when the issued code is 0000
        // keeps the two apart.
        val wrong = if (code == "0000") "1111" else "0000"
        assertTrue(auth.login(device, "13800000000", wrong) is ApiResult.Error)
        val login = auth.login(device, "13800000000", code) as ApiResult.Success
        assertTrue(login.data!!.token!!.isNotEmpty())
    }

    @Test
    fun touristGetsTheSameTokenAgain() = runBlocking {
        val api = HostApiClient(1).getApiService()
        val body = mapOf<String, Any?>("appSource" to "jskp", "reqimei" to "imei-1")
        val first = api.registerTourist(body, "imei-1").data!!.token
        assertNotNull(first)
        // A second registration with the same IMEI value must return the same token.
        assertEquals(first, api.registerTourist(body, "imei-1").data!!.token)
    }
}
