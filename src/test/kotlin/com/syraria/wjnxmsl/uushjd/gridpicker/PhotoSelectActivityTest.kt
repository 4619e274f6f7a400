/*
 * Drives the photo picker under Robolectric against a fake picture library and checks which screen
 * it opens, with which extras, or which toast it shows. setUp writes the files, fills paths and
 * registers Pictures, so the activity's picture query is answered from that list. Tests start the
 * activity with a type extra and tap items and the next button through click.
 */
package com.syraria.wjnxmsl.uushjd.gridpicker

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syraria.wjnxmsl.allowFilesAccess
import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity
import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity2
import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotoSelectActivityTest {

    /** The device's picture library: two pictures, one missing file and one non-picture. */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores uri, projection, selection and order: every query gets one row per entry of
         * paths, in list order, holding a file path in the DATA column.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * Shared through the companion because Robolectric creates the provider itself and can't
         * be handed data; setUp refills it for each test.
         */
        val paths = ArrayList<String>()
    }

    private lateinit var older: String
    private lateinit var newer: String

    @Before
    fun setUp() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        older = File(dir, "a.jpg").apply { writeText("a") }.path
        newer = File(dir, "b.PNG").apply { writeText("b") }.path
        paths.clear()
        // Four rows but two usable pictures: gone.jpg is never written and c.txt is no picture,
        // and the tests expect only a.jpg and b.PNG, upper-case extension included, to be listed.
        paths.addAll(listOf(older, File(dir, "gone.jpg").path, File(dir, "c.txt").apply { writeText("c") }.path, newer))
        // Registers under media, the authority MediaStore content URIs use, so the activity's
        // query reaches Pictures.
        Robolectric.buildContentProvider(Pictures::class.java).create("media")
        allowFilesAccess(true)
    }

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    private fun start(type: Int): PhotoSelectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(PhotoSelectActivity::class.java, intent).setup().get()
    }

    private fun click(view: View) {
        // Runs the paused main looper with its clock moved one second on before the tap, and again
        // afterwards for what the tap posted, so started intents and toasts exist when the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(activity: PhotoSelectActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.rv_photo_select)
        // Holders exist only for laid-out items; the tap goes to the item's preview_color view,
        // not the whole item.
        click(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.preview_color))
    }

    @Test
    fun picksAPictureAndOpensTheEffectScreenOfTheType() {
        val screens = mapOf(
            1 to CartoonResultActivity::class.java, 8 to PicturePreviewActivity::class.java,
            13 to PictureCartoonActivity::class.java, 9 to PicturePreviewActivity2::class.java,
            25 to ResultPreviewActivity::class.java
        )
        // Every type gets both items tapped and must start its screen with the same type extra and
        // a.jpg's plain file path, not a content URI, under imageUri.
        for ((type, screen) in screens) {
            val activity = start(type)
            assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_photo_select).adapter!!.itemCount)
            pick(activity, 0)
            pick(activity, 1)
            click(activity.findViewById(R.id.tv_photo_select_next))
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", -1))
            assertEquals(older, next.getStringExtra("imageUri"))
        }
    }

    @Test
    fun refusesToGoOnWithTooFewPictures() {
        val activity = start(12)
        click(activity.findViewById(R.id.tv_photo_select_next))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast())

        pick(activity, 0)
        // A second tap on the same item is expected to clear it, so nothing starts.
        pick(activity, 0)
        click(activity.findViewById(R.id.tv_photo_select_next))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun faceFusionTakesTwoPictures() {
        val activity = start(7)
        pick(activity, 0)
        click(activity.findViewById(R.id.tv_photo_select_next))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("请选择两张图片", ShadowToast.getTextOfLatestToast())

        // With both tapped, b.PNG is expected under imageUri and a.jpg under imageUri_one.
        pick(activity, 1)
        click(activity.findViewById(R.id.tv_photo_select_next))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultPreviewActivity::class.java.name, next.component!!.className)
        assertEquals(newer, next.getStringExtra("imageUri"))
        assertEquals(older, next.getStringExtra("imageUri_one"))
    }
}
