package com.rennera.rangoli.activities

import android.util.TypedValue
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.rennera.rangoli.R
import com.rennera.rangoli.Utillity.Utils
import com.rennera.rangoli.adapters.AutoFitGridLayoutManager
import com.rennera.rangoli.adapters.GridImageAdapter
import com.rennera.rangoli.models.RangoliList

/**
 * The main screen: a grid of the bundled images followed by the images on the image host.
 */
class ImagesActivity : BaseActivity() {

    public override fun setLayoutView() {
        LayoutInflater.from(this).inflate(R.layout.activity_images, lnrContainer)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The grid padding is in dp. The columns share the screen width left after the padding
        // around and between them.
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, Utils.GRID_PADDING.toFloat(), resources.displayMetrics
        ).toInt()
        val columnWidth =
            (Utils.getScreenWidth(this) - (Utils.NUM_OF_COLUMNS + 1) * padding) / Utils.NUM_OF_COLUMNS
        recyclerView.setPadding(padding, padding, padding, padding)
        recyclerView.layoutManager = AutoFitGridLayoutManager(this, columnWidth)
        recyclerView.adapter = GridImageAdapter(this, galleryImages(), columnWidth)
    }

    override fun initialization() {
        tvHeader.text = getString(R.string.app_name)
        setCrashLogHandler()
    }

    private fun galleryImages(): ArrayList<RangoliList> {
        val images = ArrayList<RangoliList>()
        val bundled = resources.obtainTypedArray(R.array.bundled_images)
        for (i in 0 until bundled.length()) {
            images.add(RangoliList(1, bundled.getResourceId(i, 0).toString()))
        }
        bundled.recycle()
        for (name in resources.getStringArray(R.array.remote_images)) {
            images.add(RangoliList(2, name, Utils.BASE_URL + name))
        }
        return images
    }
}
