package com.rennera.rangoli

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import me.wangyuwei.particleview.ParticleView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start on Robolectric, the Android host: the launcher activity from the manifest
 * (RangoliApp is created first), its splash animation played to the end, then the screen that it
 * opens. Run only by `mvn test -Dtest=StartApp`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ParticleView.DURATION_MS))
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(
            Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        println("${screen.javaClass.simpleName}: header \"${screen.findViewById<TextView>(R.id.tvHeader).text}\", " +
                "${grid.adapter!!.itemCount} images in a grid of ${(grid.layoutManager as GridLayoutManager).spanCount} columns")
    }
}
