/*
 * Single-method callback that receives a View when it is invoked by the caller.
 */
package com.rennera.rangoli.customview.snackbarcustomviews

import android.view.View

interface SnackBarActionListener {
    fun onSnackBarActionListener(view: View)
}
