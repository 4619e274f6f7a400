/*
 * Drives the picture screens under Robolectric with native graphics. Each test writes real JPEG
 * files to the cache directory, starts an activity with an intent, clicks its views and runs the
 * main looper until a condition holds. The picker test supplies a fake media-store cursor of file
 * paths. The save test reads the stacked picture back from the media store, then swaps in a
 * provider whose file writes fail. The effect test points the app.host.3 property at a local image
 * server, and the result test checks the scan broadcast and the stored template list. tearDown
 * resets the property, the provider flag and Koin that these tests set.
 */
package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.util.DataStore
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.ImageServer
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.time.Duration

/** The puzzle picker and save, and the AI-effect and result screens (nothing in this version opens them). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureScreensTest {
    /**
     * The Robolectric application that every helper uses for its cache directory, content resolver
     * and permission shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Granted before any activity starts, so the storage permission checks in the picker and
        // save screens pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Gives the shadow environment an external storage directory; galleryPicture also picks
        // its collection from the mount state.
        ShadowEnvironment.addExternalDir("sdcard")
    }

    @After
    fun tearDown() {
        // Removes the host override set by the effect test, which would otherwise point later
        // tests at a stopped server.
        System.clearProperty("app.host.3")
        // The flag lives in a companion object, so it outlives the test that set it and has to be
        // reset here.
        BrokenMediaStore.insertFails = false
        // Stops any running Koin context so the next test starts without one.
        stopKoin()
    }

    /**
     * Writes a solid-colour JPEG of the given size and returns its path, which is the form the
     * screens take pictures in; the red channel is width % 255, so a 40-wide picture is rgb(40,
     * 90, 160).
     */
    private fun picture(name: String, width: Int, height: Int): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(width % 255, 90, 160)) }
        val file = File(app.cacheDir, name)
        // use closes the stream after compress, so the file is complete before its path is
        // returned.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /**
     * Advances the main looper's clock by ms, running posts due by then, and then keeps idling and
     * sleeping 10 ms until condition holds, failing once 20 seconds of wall time pass; the sleep
     * gives background threads time to post back. With both defaults it only runs what is due now
     * and returns.
     */
    private fun waitFor(ms: Long = 0, condition: () -> Boolean = { true }) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Builds the intent for cls, lets the caller add extras through the receiver lambda, and takes
     * the activity through setup() before returning it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply(intent)).setup().get()

    /**
     * Uses the internal collection only when external storage is not mounted and the external one
     * otherwise, moves to the last row and decodes the image opened from that row's id-appended
     * URI; the assert fails if the collection is empty.
     */
    private fun galleryPicture(): Bitmap {
        val collection = MediaStore.Images.Media.INTERNAL_CONTENT_URI.takeIf { android.os.Environment.getExternalStorageState() != android.os.Environment.MEDIA_MOUNTED }
            ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        app.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!.use {
            assertTrue(it.moveToLast())
            return app.contentResolver.openInputStream(android.content.ContentUris.withAppendedId(collection, it.getLong(0)))!!
                .use { stream -> BitmapFactory.decodeStream(stream) }
        }
    }

    @Test
    fun puzzlePickerTakesTwoToSixPicturesThenOpensTheSaveScreen() {
        // Seven pictures, one more than the picker accepts.
        val paths = (1..7).map { picture("p$it.jpg", 40, 30) }
        ShadowContentResolver.reset() // a media store that lists file paths, as on the devices the app targets (API 29)
        // A cursor with only the DATA column and one row per path, in creation order p1 to p7.
        val gallery = RoboCursor().apply { setColumnNames(listOf(MediaStore.Images.Media.DATA)); setResults(paths.map { arrayOf<Any>(it) }.toTypedArray()) }
        shadowOf(app.contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery)
        val picker = start(ChoosePictureTTBaseActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // Waits until the seventh row is bound, so the picker has read the whole cursor; by then
        // the cursor must also be closed.
        waitFor { list.findViewHolderForAdapterPosition(6) != null }
        assertTrue(gallery.isClosed)
        // Clicks the check box of each given position; those rows must already be bound.
        fun pick(vararg positions: Int) = positions.forEach {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.image_checkable).performClick()
        }
        // Advances the clock 600 ms, clicks start and returns the latest toast, which is where the
        // picker reports a refused selection.
        fun startPuzzle(): String? {
            waitFor(600)
            picker.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
            waitFor()
            return ShadowToast.getTextOfLatestToast()
        }

        pick(0)
        // A single picture is below the minimum of two.
        assertEquals("请选择至少2张图片", startPuzzle())
        pick(1, 2, 3, 4, 5, 6)
        assertEquals("7", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        // Seven checked pictures are over the limit of six.
        assertEquals("图片不能超过6张", startPuzzle())
        // Clicking position 6 again unchecks it, leaving positions 0 to 5.
        pick(6)
        startPuzzle()
        waitFor(1300)
        val next = shadowOf(picker).nextStartedActivityForResult
        assertEquals(PuzzleSaveActivity::class.java.name, next.intent.component!!.className)
        // Reversed and cut to six, the paths are p7 down to p2, so position 0 must hold the last
        // cursor row and the unchecked position 6 holds p1; sets make the order of the extra
        // irrelevant.
        assertEquals(paths.reversed().take(6).toSet(), next.intent.getStringArrayListExtra("imageUriList")!!.toSet())
        // An OK result from the save screen must finish the picker.
        shadowOf(picker).receiveResult(next.intent, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun puzzleSaveStacksThePicturesIntoTheGallery() {
        // A 40x30 and a 20x20 picture.
        val save = start(PuzzleSaveActivity::class.java) {
            putStringArrayListExtra("imageUriList", arrayListOf(picture("a.jpg", 40, 30), picture("b.jpg", 20, 20)))
        }
        save.findViewById<View>(R.id.puzzle_save).performClick()
        waitFor { save.isFinishing }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(save).resultCode)
        // The pictures are stacked vertically at the widest width: the 20x20 one is scaled to
        // 40x40, so the height is 30 + 40 = 70.
        val long = galleryPicture()
        assertEquals(40, long.width)
        assertEquals(70, long.height)

        // This provider answers every insert with uri/1 and every query with no cursor.
        Robolectric.setupContentProvider(BrokenMediaStore::class.java, MediaStore.AUTHORITY) // a write that fails is told
        // Both collections get the failing stream, so the check does not depend on which one the
        // save inserts into.
        for (collection in listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI)) {
            shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(collection, "1"), object : OutputStream() {
                override fun write(b: Int) {}
                // Writes are swallowed and only flush throws, so the error surfaces once the
                // encoded picture is pushed out.
                override fun flush() = throw IOException("no space left")
            })
        }
        val failing = start(PuzzleSaveActivity::class.java) { putStringArrayListExtra("imageUriList", arrayListOf(picture("c.jpg", 40, 30))) }
        failing.findViewById<View>(R.id.puzzle_save).performClick()
        // Waits until the latest toast is no longer the earlier success text, which means the
        // failing save has reported.
        waitFor { ShadowToast.getTextOfLatestToast() != "图片保存成功" }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        // A failed save leaves the screen open.
        assertFalse(failing.isFinishing)
    }

    /** A media store that takes an entry but no file, or, with [insertFails], not even the entry. */
    class BrokenMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returning no cursor means nothing can be read back from this store.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        /**
         * Every insert gets the same id 1, which is the URI the failing output stream is
         * registered under; with insertFails set there is no entry at all.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = if (insertFails) null else Uri.withAppendedPath(uri, "1")
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Static so a test can set it before Robolectric creates the provider instance.
             */
            var insertFails = false
        }
    }

    @Test
    fun effectOfEachTypeComesFromTheImageServiceAndOpensTheResult() {
        // Port 0 lets the server pick a free port; its base URL is then set as app.host.3.
        val server = ImageServer.start(0)
        System.setProperty("app.host.3", server.baseUrl())
        try {
            // Types 1 to 5 each run on the same 40x30 input.
            for (type in 1..5) {
                val effect = start(PictureHcTTBaseActivity::class.java) { putExtra("type", type); putExtra("imageUri", picture("in.jpg", 40, 30)) }
                // The title bar turning visible marks that the result has arrived and been written
                // to savePath.
                waitFor { effect.findViewById<View>(R.id.ly_title_top).visibility == View.VISIBLE }
                // Only type 3 expects 80 wide; the other four keep the input's 40.
                assertEquals(if (type == 3) 80 else 40, BitmapFactory.decodeFile(effect.savePath).width) // enhance doubles the size
                // The unlock button must start the result screen with the saved path and finish
                // the effect screen.
                effect.findViewById<View>(R.id.ly_view_unlock_video).performClick()
                val result = shadowOf(effect).nextStartedActivity
                assertEquals(ResultCameraTTBaseActivity::class.java.name, result.component!!.className)
                assertEquals(effect.savePath, result.getStringExtra("savePath"))
                assertTrue(effect.isFinishing)
            }
        } finally {
            // Stopped in finally so a failed assertion does not leave it running; the offline
            // check below needs it down.
            server.stop()
        }
        // The property still names the stopped server, so the request fails, a failure toast shows
        // and the screen finishes.
        val offline = start(PictureHcTTBaseActivity::class.java) { putExtra("type", 1); putExtra("imageUri", picture("in.jpg", 40, 30)) }
        waitFor { offline.isFinishing }
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resultSavesToTheGalleryAndTemplatesThenCompletesOrClosesOnConfirm() {
        ShadowContentResolver.reset() // a media store that takes file paths, as on the devices the app targets (API 29)
        val path = picture("result.jpg", 40, 30)
        val result = start(ResultCameraTTBaseActivity::class.java) { putExtra("savePath", path) }
        val complete = result.findViewById<TextView>(R.id.tv_complte)
        // A single click must already broadcast a media scan for the file URI and put the path
        // first in the templates list, before any waiting.
        complete.performClick()
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data.toString() == "file://$path" })
        assertEquals(path, DataStore.getInstance().getDataList<String>("templates").first())
        // After 2 s the button shows the finished label and a success toast has appeared.
        waitFor(2000)
        assertEquals("完成", complete.text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        waitFor(600)
        // Clicking again after a further 600 ms finishes the screen.
        complete.performClick()
        assertTrue(result.isFinishing)

        val other = start(ResultCameraTTBaseActivity::class.java) { putExtra("savePath", path) }
        // Closing asks first; only the quit button in the dialog finishes the screen.
        other.findViewById<View>(R.id.iv_close).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_quit).performClick()
        assertTrue(other.isFinishing)

        BrokenMediaStore.insertFails = true // the gallery refuses it: nothing is recorded and it can be saved again
        // Set up after the flag, so the new provider refuses every insert.
        Robolectric.setupContentProvider(BrokenMediaStore::class.java, MediaStore.AUTHORITY)
        val refused = start(ResultCameraTTBaseActivity::class.java) { putExtra("savePath", picture("refused.jpg", 40, 30)) }
        refused.findViewById<View>(R.id.tv_complte).performClick()
        waitFor(2000)
        // Nothing was saved, the templates list still starts with the earlier path and the button
        // keeps its save label, so the user can try again.
        assertFalse(refused.isSaved())
        assertEquals(path, DataStore.getInstance().getDataList<String>("templates").first())
        assertEquals("保存", refused.findViewById<TextView>(R.id.tv_complte).text.toString())
    }
}
