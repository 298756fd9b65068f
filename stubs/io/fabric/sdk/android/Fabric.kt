// Stand-in for the Fabric crash-reporting host (io.fabric.sdk.android), which no registry here
// serves. It logs the kits it starts and installs no exception handler: the app's own
// CrashReportsHandler does the reporting.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

open class Kit

class Fabric private constructor(private val kits: List<Kit>, private val debuggable: Boolean) {

    class Builder(context: Context) {
        private var kits: List<Kit> = emptyList()
        private var debuggable = false

        fun kits(vararg kits: Kit) = apply { this.kits = kits.toList() }

        fun debuggable(debuggable: Boolean) = apply { this.debuggable = debuggable }

        fun build() = Fabric(kits, debuggable)
    }

    companion object {
        const val TAG = "Fabric"

        fun with(fabric: Fabric): Fabric {
            Log.i(TAG, "Started kits ${fabric.kits.map { it.javaClass.simpleName }}, debuggable ${fabric.debuggable}")
            return fabric
        }
    }
}
