/*
 * Feeds a GridView with images from an array of drawable resource ids, each drawn by Universal
 * Image Loader into a plain ImageView. A click on a cell opens FullScreenActivity with its
 * position and the ids wrapped as RangoliList entries. That is the same extra type the
 * RecyclerView adapter sends.
 */
package com.rennera.rangoli.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.rennera.rangoli.R
import com.rennera.rangoli.activities.FullScreenActivity
import com.rennera.rangoli.models.RangoliList
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class GridViewImageAdapter(activity: Activity, internal var filePaths: Array<Int>, private val imageWidth: Int) :
    BaseAdapter() {

    private val _activity: Activity
    private val context: FragmentActivity

    private val options: DisplayImageOptions

    init {
        _activity = activity
        // The cast fails at construction if the activity is not a FragmentActivity.
        context = activity as FragmentActivity
        options = DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()
    }

    override fun getCount(): Int {
        return this.filePaths.size
    }

    override fun getItem(position: Int): Any {
        return this.filePaths[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val imageLoader = ImageLoader.getInstance()

        val imageView: ImageView
        // A recycled convertView is cast straight to ImageView. This holds because getView only
        // ever returns ImageViews.
        if (convertView == null) {

            imageView = ImageView(_activity)
        } else {
            imageView = convertView as ImageView
        }
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageLoader.displayImage(
            "drawable://" + filePaths[position],
            imageView, options
        )
        // A fresh listener replaces the old one on each call, so a reused view opens its current
        // position.
        imageView.setOnClickListener(
            OnImageClickListener(
                position
            )
        )
        return imageView
    }

    internal inner class OnImageClickListener(var position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            // on selecting grid view image
            // launch full screen activity
            val i = Intent(context, FullScreenActivity::class.java)
            i.putExtra("position", position)
            // The conversion runs at click time over the whole array, wrapping each id's string
            // form with 1 as the first argument.
            i.putExtra("data", ArrayList(filePaths.map { RangoliList(1, it.toString()) }))
            context.startActivity(i)
        }

    }
}
