/*
 * Checks app start-up. Before the test body runs, the application has logged the Crashlytics
 * start-up through Fabric ahead of the image loader's first log, and ImageLoader is initialised.
 * SplashActivity opens ImagesActivity and finishes only after its particle animation has run for
 * ParticleView.DURATION_MS.
 */
package com.rennera.rangoli

import com.rennera.rangoli.activities.ImagesActivity
import com.rennera.rangoli.activities.SplashActivity
import com.nostra13.universalimageloader.core.ImageLoader
import me.wangyuwei.particleview.ParticleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

class StartTest : RangoliTest() {

    @Test
    fun appStartsCrashReportingThenTheImageLoaderAndTheSplashOpensTheGridWhenItsAnimationEnds() {
        val logs = ShadowLog.getLogs()
        val fabric = logs.indexOfFirst { it.tag == "Fabric" && "Crashlytics" in it.msg }
        val loader = logs.indexOfFirst { it.tag == "ImageLoader" }
        // Both entries must exist, Fabric's first: indexOfFirst returns -1 for a missing one,
        // which lies outside the range.
        assertTrue(fabric in 0 until loader)
        assertTrue(ImageLoader.getInstance().isInited)

        // Frames are drawn only as the clock advances, so the animation takes its own time.
        ShadowChoreographer.setPaused(true)
        val splash = open<SplashActivity>()
        idle(ParticleView.DURATION_MS / 2)
        // Halfway through the animation, nothing has been started yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(ParticleView.DURATION_MS)
        assertEquals(ImagesActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
