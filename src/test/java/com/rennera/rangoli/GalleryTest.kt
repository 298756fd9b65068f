/*
 * Tests the image gallery: the RecyclerView grid of ImagesActivity with AutoFitGridLayoutManager,
 * handing the whole list to FullScreenActivity, and the older GridView adapter. Expected positions
 * come from the same resource arrays the activity reads: bundled images first, then remote ones.
 * Bundled loads are checked through the image loader's memory cache, and remote loads through the
 * requests the local image host records.
 */
package com.rennera.rangoli

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.rennera.rangoli.Utillity.Utils
import com.rennera.rangoli.activities.FullScreenActivity
import com.rennera.rangoli.activities.ImagesActivity
import com.rennera.rangoli.adapters.AutoFitGridLayoutManager
import com.rennera.rangoli.adapters.GridViewImageAdapter
import com.rennera.rangoli.models.RangoliList
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class GalleryTest : RangoliTest() {
    /**
     * Resource ids of the bundled drawables in array order; the gallery stores them as text in
     * imageName.
     */
    private val bundled by lazy {
        app.resources.obtainTypedArray(R.array.bundled_images).let { a -> (0 until a.length()).map { a.getResourceId(it, 0) } }
    }
    private val remote by lazy { app.resources.getStringArray(R.array.remote_images).toList() }

    private fun grid(activity: ImagesActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun imageAt(grid: RecyclerView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.imageView)

    /**
     * True when the view's drawable was created from that resource id, such as the ic_empty
     * placeholder.
     */
    private fun shows(view: ImageView, drawable: Int) = shadowOf(view.drawable).createdFromResId == drawable

    @Test
    fun gridShowsBundledImagesThroughTheImageLoaderAndRemoteOnesThroughGlide() {
        val activity = open<ImagesActivity>()
        val grid = grid(activity)
        assertEquals(app.getString(R.string.app_name), activity.tvHeader.text)
        assertEquals(Utils.NUM_OF_COLUMNS, (grid.layoutManager as AutoFitGridLayoutManager).spanCount)
        assertEquals(bundled.size + remote.size, grid.adapter!!.itemCount)

        // Each bundled drawable URI reaches the memory cache, and every remote name is requested
        // from the host, in any order.
        waitFor { bundled.all { isCached("drawable://$it") } && imageHost.requested.toSet() == remote.toSet() }
        // bundled.size + 1 is the second remote image, which the host serves, so its placeholder
        // is eventually replaced.
        val loaded = imageAt(grid, bundled.size + 1)
        waitFor { !shows(loaded, R.drawable.ic_empty) }
        // The host lacks the first remote image.
        assertTrue(shows(imageAt(grid, bundled.size), R.drawable.ic_empty))
    }

    @Test
    fun spanCountIsTheUsableWidthOverTheColumnWidthAtLeastOneAndKeptForWidthsThatAreIgnored() {
        val grid = grid(open())
        val manager = grid.layoutManager as AutoFitGridLayoutManager
        val usable = grid.width - grid.paddingLeft - grid.paddingRight
        // Measures and lays out again at the same size, so that the manager recomputes its span
        // count from the latest column width.
        fun relayout() {
            grid.requestLayout()
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.height, View.MeasureSpec.EXACTLY))
            grid.layout(grid.left, grid.top, grid.right, grid.bottom)
        }
        // Worked case: for a usable width of 1000 px the column is 250, and 1000 / 250 gives 4
        // spans.
        manager.setColumnWidth(usable / 4)
        relayout()
        assertEquals(4, manager.spanCount)
        // A column twice the usable width gives 1000 / 2000 = 0, which is raised to the minimum of
        // one span.
        manager.setColumnWidth(usable * 2)
        relayout()
        assertEquals(1, manager.spanCount)

        manager.spanCount = 7
        // usable * 2 equals the width already set, while 0 and -1 are not positive; none of them
        // leads to a recount, so the hand-set 7 stays.
        for (ignored in listOf(usable * 2, 0, -1)) {
            manager.setColumnWidth(ignored)
            relayout()
            assertEquals(7, manager.spanCount)
        }
    }

    @Test
    fun tappingAnImageOpensTheWholeListFullScreenAtThatImage() {
        val activity = open<ImagesActivity>()
        grid(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(0, intent.getIntExtra("position", -1))
        @Suppress("UNCHECKED_CAST")
        val data = intent.getSerializableExtra("data") as ArrayList<RangoliList>
        // imageName holds the bundled ids as text followed by the remote names, in grid order.
        assertEquals(bundled.map { it.toString() } + remote, data.map { it.imageName })
        assertEquals(Utils.BASE_URL + remote[0], data[bundled.size].imageUrl)

        // The same intent is handed to FullScreenActivity, which pages through the list starting
        // at the tapped position.
        val pager = open<FullScreenActivity>(intent).findViewById<ViewPager>(R.id.pager)
        assertEquals(0, pager.currentItem)
        assertEquals(data.size, pager.adapter!!.count)
        pager.currentItem = 1
        idle()
        waitFor { isCached("drawable://${bundled[1]}") }
        // Changing the page is logged under Firebase Analytics' tag as a SELECT_CONTENT event.
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).any { it.msg.startsWith(FirebaseAnalytics.Event.SELECT_CONTENT) })
    }

    @Test
    fun plainGridAdapterShowsBundledDrawablesAndOpensTheTappedOneFullScreen() {
        val activity = open<ImagesActivity>()
        // Ids in a different order from the resource array, so position 1 must load bundled[0].
        val ids = arrayOf(bundled[2], bundled[0])
        val gridView = GridView(activity).apply { adapter = GridViewImageAdapter(activity, ids, 100) }
        val view = gridView.adapter.getView(1, null, gridView)
        waitFor { isCached("drawable://${ids[1]}") }
        view.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        val pager = open<FullScreenActivity>(intent).findViewById<ViewPager>(R.id.pager)
        // The tapped position 1 becomes the pager's current page, over a list of just the two
        // given ids.
        assertEquals(1, pager.currentItem)
        assertEquals(ids.size, pager.adapter!!.count)
    }
}
