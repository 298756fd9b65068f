// Stand-in for the ParticleView splash widget (me.wangyuwei.particleview), which no registry here
// serves: particles scattered over the view gather at its centre for a fixed time, then the
// listener is told that the animation has ended.
package me.wangyuwei.particleview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random

class ParticleView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface ParticleAnimListener {
        fun onAnimationEnd()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val random = Random()
    // Start of each particle as fractions of the width and height.
    private val starts = List(PARTICLES) { floatArrayOf(random.nextFloat(), random.nextFloat()) }
    private var progress = 0f
    private var listener: ParticleAnimListener? = null

    fun setOnParticleAnimListener(listener: ParticleAnimListener) {
        this.listener = listener
    }

    fun startAnim() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_MS
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onAnimationEnd()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        for ((x, y) in starts) {
            val px = x * width
            val py = y * height
            canvas.drawCircle(px + (cx - px) * progress, py + (cy - py) * progress, RADIUS, paint)
        }
    }

    companion object {
        const val DURATION_MS = 2500L
        private const val PARTICLES = 80
        private const val RADIUS = 4f
    }
}
