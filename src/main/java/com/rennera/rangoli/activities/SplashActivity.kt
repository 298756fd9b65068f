/*
 * Plays a particle animation on launch and, once it ends, opens ImagesActivity and finishes
 * itself, so the animation decides how long the splash stays up.
 */
package com.rennera.rangoli.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.rennera.rangoli.R
import me.wangyuwei.particleview.ParticleView

class SplashActivity : Activity() {
    internal var mParticleView: ParticleView? = null

    // Splash screen timer
    private val SPLASH_DISPLAY_LENGTH = 3000
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mParticleView = findViewById<ParticleView>(R.id.pv_github)
        // Both the animation and the later move to ImagesActivity depend on this view being found
        // in the layout.
        if (mParticleView != null) {
            mParticleView!!.startAnim()
        }
        if (mParticleView != null) {
            mParticleView!!.setOnParticleAnimListener(object : ParticleView.ParticleAnimListener {
                override fun onAnimationEnd() {

                    // Start your app main activity
                    val i = Intent(this@SplashActivity, ImagesActivity::class.java)
                    startActivity(i)

                    // close this activity
                    finish()
                }
            })
        }
    }
}
