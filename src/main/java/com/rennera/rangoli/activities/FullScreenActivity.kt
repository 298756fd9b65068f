/*
 * Shows the rangoli images passed in by the launching screen as a swipeable full-screen pager,
 * starting at the tapped image. setLayoutView inflates the layout into the base container
 * lnrContainer, reads the "data" list and "position" extras, wraps the list in
 * FullScreenImageAdapter and moves the pager to that position. initialization sets the header text
 * and logs one analytics event.
 */
package com.rennera.rangoli.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rennera.rangoli.R
import com.rennera.rangoli.Utillity.Utils
import com.rennera.rangoli.adapters.FullScreenImageAdapter
import com.rennera.rangoli.models.RangoliList
import com.google.firebase.analytics.FirebaseAnalytics

class FullScreenActivity : BaseActivity() {
    private var adapter: FullScreenImageAdapter? = null
    private var view: View? = null
    private var utils: Utils? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun initialization() {
        tvHeader.text = getString(R.string.app_name)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Each launch logs the same fixed item ID, name and content type, so the event counts
        // full-screen opens, not which image was chosen.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "FullScreen")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    public override fun setLayoutView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_fullscreen, lnrContainer)
        viewPager = findViewById(R.id.pager)
        utils = Utils(applicationContext)

        // Get intent data
        // Missing "position" defaults to 0, so the pager opens on the first image.
        position = intent.getIntExtra("position", 0)
        // The list must be sent as a Serializable ArrayList under the "data" key, and it replaces
        // the empty default list declared below.
        filePaths = intent.getSerializableExtra("data") as ArrayList<RangoliList>

        // adapter
        adapter = FullScreenImageAdapter(this@FullScreenActivity, filePaths)
        viewPager!!.setAdapter(adapter)

        // displaying selected image first
        viewPager!!.setCurrentItem(position)
    }

    var filePaths = ArrayList<RangoliList>()
    private var viewPager: ViewPager? = null
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
