/*
 * Grid layout manager that sets its span count to the space along its orientation divided by a
 * target column width, and works it out again on the next layout pass after the width changes.
 */
package com.rennera.rangoli.adapters

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitGridLayoutManager(context: Context, columnWidth: Int) :
    GridLayoutManager(context, 1) {
    private var columnWidthChanged = true
    private var columnWidth = 0

    fun setColumnWidth(newColumnWidth: Int) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth
            columnWidthChanged = true
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        if (columnWidthChanged && columnWidth > 0) {
            val totalSpace = if (orientation == RecyclerView.VERTICAL) {
                width - paddingRight - paddingLeft
            } else {
                height - paddingTop - paddingBottom
            }
            // For example, 1080 px of space and 300 px columns give 3 spans, and space narrower
            // than one column still gives 1.
            val spanCount = Math.max(1, totalSpace / columnWidth)
            setSpanCount(spanCount)
            columnWidthChanged = false
        }
        super.onLayoutChildren(recycler, state)
    }

    /**
     * Here columnWidth is the constructor argument, not the property that is still 0, so any
     * positive value is applied.
     */
    init {
        setColumnWidth(columnWidth)
    }
}
