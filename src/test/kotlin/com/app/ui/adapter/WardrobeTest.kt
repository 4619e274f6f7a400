/*
 * Tests the wardrobe screens under Robolectric. These cover browsing stored clothes in
 * WardrobeSelectFragment, the add dialog that opens the camera or the picture chooser, and picking
 * a picture in ChoosePictureActivity. They also cover saving it in WardrobeAddActivity, the
 * fifty-item limit and deletion after confirmation. Groups are written to WardrobeStore before a
 * screen opens, and the screen reads them back. The chooser lists device pictures through
 * MediaProvider, which answers from the companion's pictures list. Most interactions click a view
 * and then idle the main looper for two seconds so that posted work completes.
 */
package com.app.ui.adapter

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.wardrobe.WardrobeStore
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WardrobeTest {

    /** The device's pictures, as MediaStore lists them (the `_data` column). */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the projection, selection and order and returns every path in pictures as one
         * row of a single-column cursor.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA)).apply { pictures.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes do nothing here: insert gives null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("external") // the storage that all-files access is asked about
    }

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    /**
     * Runs everything posted to the main looper within the next two seconds of its clock,
     * including delayed tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun openWardrobe(): Pair<AppCompatActivity, WardrobeSelectFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WardrobeSelectFragment()
        // commitNow attaches the fragment synchronously, so its views exist when the test looks
        // them up.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "wardrobeTabFragment").commitNow()
        idle()
        return activity to fragment
    }

    private fun list(activity: AppCompatActivity, id: Int): RecyclerView = activity.findViewById(id)

    /**
     * The grid has no id of its own; it is the first child of ll_wardrobe_group.
     */
    private fun grid(activity: AppCompatActivity): RecyclerView =
        activity.findViewById<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView

    private fun clickRow(recycler: RecyclerView, position: Int, id: Int = 0) {
        // The list gets no layout pass in the test, so it is measured and laid out at 1080×3000 by
        // hand. Without this, no view holder exists for the position and the !! fails.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 3000)
        val item = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) item else item.findViewById<View>(id)).performClick()
        idle()
    }

    /**
     * Builds a group WardrobeBean from sub and category. It holds one child WardrobeBean per path,
     * each with its index, the path, the category and sub.
     */
    private fun group(sub: Int, category: Int, vararg paths: String) = WardrobeBean(sub, "", "", category).apply {
        paths.forEachIndexed { i, p -> wardrobes.add(WardrobeBean(i, "", p, category, sub)) }
    }

    @Test
    fun browsesClothesByCategoryAndSubCategory() {
        WardrobeStore.saveGroup(group(0, 0, "/a.jpg", "/b.jpg"))
        WardrobeStore.saveGroup(group(1, 3, "/c.jpg"))
        val (activity, _) = openWardrobe()
        // With the first category shown, the left list has seven rows and the grid holds the two
        // clothes of group(0, 0).
        assertEquals(7, list(activity, R.id.recycler_wardrobe_left).adapter!!.itemCount)
        assertEquals(2, grid(activity).adapter!!.itemCount)

        activity.findViewById<View>(R.id.fl_wardrobe_waitao).performClick()
        idle()
        // Switching to fl_wardrobe_waitao leaves four rows, swaps which marker icon is visible and
        // shows only the /c.jpg item.
        assertEquals(4, list(activity, R.id.recycler_wardrobe_left).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_wardrobe_waitao).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_wardrobe_shangyi).visibility)
        assertEquals(1, grid(activity).adapter!!.itemCount)

        clickRow(list(activity, R.id.recycler_wardrobe_left), 1) // 薄外套
        // The row at position 1 holds none of the stored clothes, and the row at position 2 holds
        // the /c.jpg group.
        assertEquals(0, grid(activity).adapter!!.itemCount)
        clickRow(list(activity, R.id.recycler_wardrobe_left), 2) // 厚外套
        assertEquals(1, grid(activity).adapter!!.itemCount)
    }

    @Test
    fun addButtonOffersCameraAndGallery() {
        val (activity, _) = openWardrobe()
        activity.findViewById<View>(R.id.tv_wardrobe_right_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wardrobe_enter_capture).performClick()
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(ComicCameraActivity::class.java.name, camera.component!!.className)
        assertTrue(camera.getBooleanExtra("isTake", false))

        idle()
        activity.findViewById<View>(R.id.tv_wardrobe_right_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wardrobe_enter_import).performClick()
        assertEquals(ChoosePictureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun picksAPictureFromTheGalleryAndSavesItUnderItsCategory() {
        // The file holds three bytes, not an image, yet the chooser counts it as an existing
        // picture.
        val picture = File(app.cacheDir, "shirt.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        pictures = listOf(picture.path, File(app.cacheDir, "missing.jpg").path)
        // pictures is set above, before this registration routes the chooser's MediaStore query to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val chooserScreen = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup()
        val chooser = chooserScreen.get()
        val pictureList = chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        assertEquals(2, pictureList.adapter!!.itemCount) // the camera tile and the one existing picture

        clickRow(pictureList, 1, R.id.item_wardrobe_rl_)
        assertEquals("1", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        chooserScreen.pause().stop().restart().resume() // back from another screen the pick is still ticked: a tap takes it off
        clickRow(pictureList, 1, R.id.item_wardrobe_rl_)
        assertEquals("0", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        // Ticking again leaves exactly one pick for the complete button.
        clickRow(pictureList, 1, R.id.item_wardrobe_rl_)
        assertEquals("1", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        chooser.findViewById<View>(R.id.choose_picture_complete).performClick()
        idle()
        val next = shadowOf(chooser).nextStartedActivity
        // Completing passes the picked path on in imageUriList and finishes the chooser; that
        // intent then opens WardrobeAddActivity.
        assertEquals(arrayListOf(picture.path), next.getStringArrayListExtra("imageUriList"))
        assertTrue(chooser.isFinishing)

        val add = Robolectric.buildActivity(WardrobeAddActivity::class.java, next).setup().get()
        val save = add.findViewById<TextView>(R.id.tv_wardrobe_add_save)
        assertFalse(save.isEnabled) // no category chosen yet
        val types = add.findViewById<RecyclerView>(R.id.recycler_wardrobe_add)
        assertEquals(34, types.adapter!!.itemCount)
        clickRow(types, 2, R.id.tv_tab) // 上装 / 长袖
        assertTrue(save.isEnabled)
        save.performClick()
        assertTrue(add.isFinishing)

        val (activity, _) = openWardrobe() // a fresh screen reads the saved clothes back
        assertEquals(1, grid(activity).adapter!!.itemCount)
        clickRow(list(activity, R.id.recycler_wardrobe_left), 2) // 长袖
        // ThumbnailAdapter's data holds the stored WardrobeBean entries, and the first carries the
        // picked path as imageUrl.
        assertEquals(picture.path, (grid(activity).adapter as ThumbnailAdapter).data[0].imageUrl)
    }

    @Test
    fun refusesMoreThanFiftyClothesInOneSubCategory() {
        // Fills group(0, 1) with fifty paths, /p0.jpg to /p49.jpg, so the store already holds the
        // limit.
        WardrobeStore.saveGroup(group(0, 1, *Array(50) { "/p$it.jpg" }))
        val intent = Intent(app, WardrobeAddActivity::class.java).putStringArrayListExtra("imageUriList", arrayListOf("/new.jpg"))
        val add = Robolectric.buildActivity(WardrobeAddActivity::class.java, intent).setup().get()
        clickRow(add.findViewById(R.id.recycler_wardrobe_add), 8, R.id.tv_tab) // 下装 / 短下装
        // Saving /new.jpg into that full sub-category must be refused with the limit toast, with
        // the stored group staying at fifty and the screen left open.
        add.findViewById<View>(R.id.tv_wardrobe_add_save).performClick()
        idle()
        assertEquals("每个分类最多可添加50件衣服", ShadowToast.getTextOfLatestToast())
        assertEquals(50, WardrobeStore.loadAll()[0].wardrobes.size)
        assertFalse(add.isFinishing)
    }

    @Test
    fun deletesATappedItemOnlyWhenConfirmed() {
        WardrobeStore.saveGroup(group(2, 0, "/a.jpg", "/b.jpg"))
        val (activity, _) = openWardrobe()
        // Tapping the thumbnailLayout of the first item opens the delete dialog, and cancelling
        // keeps both items.
        clickRow(grid(activity), 0, R.id.thumbnailLayout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete_wardrobe_cancel).performClick()
        assertEquals(2, grid(activity).adapter!!.itemCount)

        clickRow(grid(activity), 0, R.id.thumbnailLayout)
        // Confirming removes /a.jpg from the grid and from WardrobeStore, leaving /b.jpg.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete_wardrobe_delete).performClick()
        assertEquals(1, grid(activity).adapter!!.itemCount)
        assertEquals(listOf("/b.jpg"), WardrobeStore.loadAll()[0].wardrobes.map { it.imageUrl })
    }

    companion object {
        /**
         * This list lives in the companion because Robolectric creates MediaProvider itself, so
         * the test passes paths through it. It keeps its value from one test to the next within a
         * run.
         */
        var pictures = listOf<String>()
    }
}
