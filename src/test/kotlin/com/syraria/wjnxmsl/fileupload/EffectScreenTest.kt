/*
 * Base class for the picture-effect screen tests. Before each test it sets the key properties,
 * starts an ImageServer and passes its host through app.host.volc, grants camera and storage
 * permissions and adds an sdcard directory. After each test it stops the server, clears those
 * properties and stops Koin. Subclasses start screens with start(), drive them with click(),
 * idle() and waitFor(), read private results with field(), and compare them with answered() and
 * savedFile().
 */
package com.syraria.wjnxmsl.fileupload

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment
import stubs.server.ImageServer
import java.io.File
import java.time.Duration

/** The picture-effect screens against the image-API stand-in, with storage and camera granted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EffectScreenTest {
    lateinit var server: ImageServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() {
        // These are set before any screen starts; EffectFailureTest overwrites the first one in
        // its own test.
        System.setProperty("ny.key.ak", "test-ak")
        System.setProperty("ny.key.sk", "test-sk")
        server = ImageServer.start(0)
        // The server's host is known only after start, so the property is set after it.
        System.setProperty("app.host.volc", server.host())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        ShadowContentResolver.reset() // a media store that takes file paths, as on the devices the app targets (API 29)
    }

    @After
    fun tearDown() {
        server.stop()
        listOf("app.host.volc", "ny.key.ak", "ny.key.sk").forEach { System.clearProperty(it) }
        stopKoin()
    }

    /** A small picture file with a colour gradient. */
    fun picture(name: String = "photo.jpg", red: Int = 120): String {
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        // Green is x * 4 and blue is y * 6, which reach 236 and 234 at the far corner and stay
        // within 0..255; red is a parameter so that two pictures can differ.
        for (x in 0 until 60) for (y in 0 until 40) bitmap.setPixel(x, y, Color.rgb(red, x * 4, y * 6))
        val file = File(app.cacheDir, name)
        // JPEG is lossy, so tests compare decoded server answers and never these exact pixels.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        // Only Int and String extras are handled; a value of any other type throws
        // ClassCastException at the cast.
        for ((key, value) in extras) if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        idle()
    }

    /**
     * Runs the main-looper tasks that fall due within the next millis of the app's clock; with the
     * default 0 it runs only the tasks due now.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main looper until the condition holds (the compressor and OkHttp answer on other threads). */
    fun waitFor(condition: () -> Boolean) {
        // Gives up after 30 seconds of wall-clock time.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            // Idling does not run the other threads, so the sleep gives them real time to finish
            // and post back.
            Thread.sleep(10)
        }
        // One more pass runs the tasks posted by the work that made the condition true.
        idle()
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException; a field holding null gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(target: Any, name: String): T? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target) as T?

    /** The picture the stand-in answered last for an action. */
    fun answered(action: String, key: String = "image"): Bitmap {
        // The JSON the server last answered for the action; the picture is Base64 under key,
        // either as a string or as the first element of an array.
        val value = JSONObject(server.lastData(action)).get(key)
        val bytes = Base64.decode(if (value is JSONArray) value.getString(0) else value as String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * A null actual fails the assertion instead of throwing.
     */
    fun assertSamePicture(expected: Bitmap, actual: Bitmap?) = assertTrue(actual != null && expected.sameAs(actual))

    /** The file of the last media-scanner broadcast. */
    fun savedFile(): File = File(shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data!!.path!!)
}
