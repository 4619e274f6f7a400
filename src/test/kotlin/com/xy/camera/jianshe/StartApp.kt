package com.xy.camera.jianshe

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera
import stubs.server.AppServer
import stubs.server.ImageServer
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command's host (README): runs the app as Android would, under Robolectric. The Application
 * comes from the manifest, then the launcher activity from its MAIN/LAUNCHER intent; the main looper runs
 * on, and every activity or dialog that comes to the front is printed (class and visible texts) and drawn
 * to target/screens/. It stops at the consent dialog unless started with the argument agree.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Numbers the pictures in the order screens appear, so a third shown screen of class
     * AgreementDialog is saved as 3-AgreementDialog.png.
     */
    private var shots = 0

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        StandInCamera.install()
        // a device has an id; Robolectric's starts without one
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a9e0b7d4c11")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = start(launch)
        var front: Any? = null
        // At most ten steps of one second of looper time each; the loop ends early at a consent
        // dialog that is not to be accepted, or when the followed activity finishes without
        // starting another.
        for (second in 1..10) {
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val shown: Any = dialog ?: activity
            // Compared by identity, so each window is printed once, and a new instance of the same
            // class counts as a new screen.
            if (shown !== front) {
                front = shown
                show(shown.javaClass.name, (dialog?.window ?: activity.window).decorView)
                if (dialog != null && dialog.javaClass.simpleName == "AgreementDialog") {
                    if (!agree) return println("Consent is asked: start with -Dstart.args=agree to accept it.")
                    dialog.findViewById<View>(R.id.iv_agree).performClick()
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Robolectric records startActivity calls without launching anything; the recorded
            // intent is built here and the new activity becomes the one followed, while the old
            // one is left as it was.
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) activity = start(next)
            if (activity.isFinishing && next == null) return println("${activity.javaClass.name} finished.")
        }
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun show(name: String, root: View) {
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("== $name")
        texts.forEach { println("   $it") }
        // A window not yet measured has width or height 0; it is drawn on a 1080 by 1920 bitmap
        // instead.
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${++shots}-${name.substringAfterLast('.')}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (picture: $file)")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    companion object {
        private val agree get() = System.getProperty("start.agree") == "true"

        @JvmStatic
        fun main(args: Array<String>) {
            if ("agree" in args) System.setProperty("start.agree", "true")
            // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
            val server = AppServer.start(0)
            System.setProperty("app.host.1", server.baseUrl())
            System.setProperty("ny.key.ak", "test-ak")
            System.setProperty("ny.key.sk", "test-sk")
            val images = ImageServer.start(0)
            System.setProperty("app.host.volc", images.host())
            System.setProperty("app.host.3", images.baseUrl())
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            images.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
