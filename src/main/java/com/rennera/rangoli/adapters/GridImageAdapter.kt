/*
 * Shows rangoli images in a RecyclerView grid and picks a loader for each item by its type: a
 * drawable name goes through Universal Image Loader, and anything else is loaded from its URL with
 * Glide. Tapping a cell opens FullScreenActivity with the tapped position and the whole list, so
 * that screen can start at that item. The Activity passed in must be a FragmentActivity.
 */
package com.rennera.rangoli.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.rennera.rangoli.R
import com.rennera.rangoli.activities.FullScreenActivity
import com.rennera.rangoli.models.RangoliList
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class GridImageAdapter(
    activity: Activity,
    internal var filePaths: ArrayList<RangoliList>,
    private val imageWidth: Int
) : RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {
    internal var _activity: Activity = activity
    /**
     * The cast runs when the adapter is built, so a plain Activity fails here with
     * ClassCastException before any binding.
     */
    private val context: FragmentActivity = activity as FragmentActivity
    /**
     * ic_empty is shown while loading, for an empty URI and on failure. RGB_565 stores 2 bytes per
     * pixel instead of the 4 used by ARGB_8888, which halves bitmap memory.
     */
    private val options: DisplayImageOptions = DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build()
    internal var imageLoader: ImageLoader = ImageLoader.getInstance()

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var imageView: ImageView
        init {
            imageView = v.findViewById<ImageView>(R.id.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(_activity)
        val v =
            inflater.inflate(R.layout.item_grid_image, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        if (filePaths[position].type == 1) {

            ImageLoader.getInstance().displayImage(
                "drawable://" + filePaths[position].imageName,
                viewHolder.imageView, options
            )
        } else {
            Glide.with(context)
                .load(filePaths[position].imageUrl)
                .placeholder(R.drawable.ic_empty).error(R.drawable.ic_empty)
                .into(viewHolder.imageView)
        }


        // The listener is set again on every bind, so a recycled holder always opens the position
        // it was last bound to.
        viewHolder.itemView.setOnClickListener {
            val i = Intent(context, FullScreenActivity::class.java)
            i.putExtra("position", position)
            // The full list travels in the Intent, so its size adds directly to the Intent
            // payload.
            i.putExtra("data", filePaths)
            context.startActivity(i)
        }
    }

    override fun getItemCount(): Int {
        return this.filePaths.size
    }

    /**
     * The id is the position itself, so position 3 gives 3L.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
