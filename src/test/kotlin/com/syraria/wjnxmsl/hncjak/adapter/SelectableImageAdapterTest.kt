/*
 * Checks that SelectableImageAdapter binds a list of PuzzlePickerImage items into a RecyclerView
 * hosted by a plain activity. Position 0 has a real path and is preselected, position 1 has an
 * empty path. The first row must contain the rounded image view, and the empty-path row must be
 * laid out with a height of 0.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syraria.wjnxmsl.hncjak.R
import com.welratia.aziskk.PuzzlePickerImage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectableImageAdapterTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun listsPicturesWithTheirCornerIconAndPlaceholders() {
        // A bare Activity is enough because the test builds and attaches the list itself.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both state maps and the display mode are set before setList; position 0 starts selected.
        val adapter = SelectableImageAdapter().apply {
            checkedStates = mutableMapOf()
            selectedStates = mutableMapOf(0 to true)
            displayMode = 1
        }
        adapter.setList(listOf(PuzzlePickerImage("a.jpg", 1), PuzzlePickerImage("", 2)))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // A fixed 600x800 size gives the rows room to lay out, so their view holders exist.
        activity.setContentView(list, ViewGroup.LayoutParams(600, 800))
        // Idling the main looper runs the pending layout pass.
        shadowOf(Looper.getMainLooper()).idle()
        val picture = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(R.id.image_rounded, picture.findViewById<ImageView>(R.id.image_rounded).id)
        // A row whose path is empty collapses to height 0.
        assertEquals(0, list.findViewHolderForAdapterPosition(1)!!.itemView.layoutParams.height)
    }
}
