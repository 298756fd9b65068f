/*
 * Shows a Snackbar on the given view, with a background colour resolved through the activity; the
 * duration applies to every later call and stays LENGTH_SHORT until setSnackBarDuration changes
 * it.
 */
package com.rennera.rangoli.customview.snackbarcustomviews

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Shows material Snackbars of one duration, each with its own background colour.
 */
class SnackBarInstance(private val activity: Activity) {
    private var duration = Snackbar.LENGTH_SHORT

    fun setSnackBarDuration(duration: Int) {
        this.duration = duration
    }

    fun showSnackBar(view: View, message: String, colorRes: Int) {
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        snackbar.show()
    }
}
