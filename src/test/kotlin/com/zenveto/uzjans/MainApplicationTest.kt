/*
 * Checks MainApplication as Robolectric creates it from the manifest before each test: its Koin
 * bindings, the channel it stores in MMKV, and that analytics start only after consent. The second
 * test replays onCreate by hand, first without and then with the stored agreement.
 */
package com.zenveto.uzjans

import app.data.repository.UpdateCheckRepository
import app.media.MmkvUtils
import app.prefs.config.AgreementPrefs
import com.app.camera.login.LoginViewModel
import com.umeng.commonsdk.UMConfigure
import com.welsazo.camera.CameraViewModel
import com.welsazo.camera.FeedbackViewModel
import com.welsazo.camera.SettingsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startsKoinWithViewModelsAndStoresTheChannel() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val koin = GlobalContext.get()
        assertNotNull(koin.get<UpdateCheckRepository>())
        assertNotNull(koin.get<FeedbackViewModel>())
        assertNotNull(koin.get<CameraViewModel>())
        assertNotNull(koin.get<SettingsViewModel>())
        assertNotNull(koin.get<LoginViewModel>())
        assertEquals("jskp_official", MmkvUtils.getString("cpt_chl"))
        assertTrue(MainApplication.getInstance() === app)
    }

    @Test
    fun analyticsStartsOnlyOnceAgreed() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The stub keeps this flag in a static field, so it is reset before onCreate is replayed.
        UMConfigure.initialized = false
        // Each onCreate here starts Koin again, and startKoin throws while a global context is
        // running, so it is stopped first.
        stopKoin()
        app.onCreate()
        assertFalse(UMConfigure.initialized)
        AgreementPrefs.setAgreed(true)
        stopKoin()
        app.onCreate()
        assertTrue(UMConfigure.initialized)
        assertEquals("jskp_official", UMConfigure.channel)
    }
}
