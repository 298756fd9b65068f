/*
 * Supplies ViewPager pages, each an ImageView inflated for one RangoliList entry and added to the
 * container. Type 1 entries are loaded through the Universal Image Loader singleton from a
 * drawable URI built from the resource id kept in imageName. Other types are loaded through Glide
 * from imageUrl. The page view is also the key object that ViewPager hands back, so the view is
 * matched by identity and removed directly.
 */
package com.rennera.rangoli.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.rennera.rangoli.R
import com.rennera.rangoli.models.RangoliList
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * ViewPager adapter with one full-screen image a page, loaded as GridImageAdapter loads it.
 */
class FullScreenImageAdapter(
    private val _activity: Activity,
    private val imagePaths: ArrayList<RangoliList>
) : PagerAdapter() {
    /**
     * One placeholder stands for loading, for a missing URI and for a failed load; decoded images
     * are kept in the memory and disk caches.
     */
    private val options: DisplayImageOptions = DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build()

    override fun getCount(): Int {
        return imagePaths.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the view itself as the key, so a page belongs to a key only when
        // they are the same object.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imgDisplay = LayoutInflater.from(_activity)
            .inflate(R.layout.item_fullscreen_image, container, false) as ImageView
        val image = imagePaths[position]
        if (image.type == 1) {
            ImageLoader.getInstance().displayImage("drawable://" + image.imageName, imgDisplay, options)
        } else {
            Glide.with(_activity)
                .load(image.imageUrl)
                .placeholder(R.drawable.ic_empty).error(R.drawable.ic_empty)
                .into(imgDisplay)
        }
        // ViewPager expects instantiateItem to attach the page itself; the returned view is what
        // destroyItem later receives.
        container.addView(imgDisplay)
        return imgDisplay
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
