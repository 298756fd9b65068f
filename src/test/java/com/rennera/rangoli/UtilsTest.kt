/*
 * Tests the Utils helpers against Robolectric's preference, connectivity and file-system shadows:
 * typed shared-preference getters and setters with their defaults, the network check and the
 * free-space figure.
 */
package com.rennera.rangoli

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import com.rennera.rangoli.Utillity.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs

class UtilsTest : RangoliTest() {

    /**
     * Missing keys read as "", 0, false and 0L, and isExistKeyinPref reports them as absent.
     */
    private fun assertDefaults() {
        assertEquals("", Utils.getSharedPreString(app, "name"))
        assertEquals(0, Utils.getSharedPreInt(app, "count"))
        assertFalse(Utils.getSharedPreBoolean(app, Utils.IS_REMEMBER))
        assertEquals(0L, Utils.getSharedPrefLong(app, "time"))
        assertFalse(Utils.isExistKeyinPref(app, "name"))
    }

    @Test
    fun preferencesKeepWhatIsSetAndRemoveSharedPrefClearsThem() {
        assertDefaults()
        Utils.setSharedPreString(app, "name", "kolam")
        Utils.setSharedPreInt(app, "count", 7)
        Utils.setSharedPreBoolean(app, Utils.IS_REMEMBER, true)
        // 1L shl 40 lies beyond the Int range, so it is only read back intact if it is stored as a
        // long.
        Utils.setSharedPreLong(app, "time", 1L shl 40)
        assertEquals("kolam", Utils.getSharedPreString(app, "name"))
        assertEquals(7, Utils.getSharedPreInt(app, "count"))
        assertTrue(Utils.getSharedPreBoolean(app, Utils.IS_REMEMBER))
        assertEquals(1L shl 40, Utils.getSharedPrefLong(app, "time"))
        assertTrue(Utils.isExistKeyinPref(app, "name"))
        // Removing the preferences brings every key back to its default.
        Utils.removeSharedPref(app)
        assertDefaults()
    }

    @Test
    fun networkIsAvailableOnlyWhenTheActiveNetworkIsConnected() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun network(state: NetworkInfo.State) = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state)
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED))
        assertTrue(Utils.isNetworkAvailable(app))
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED))
        assertFalse(Utils.isNetworkAvailable(app))
        // No active network at all also counts as unavailable.
        connectivity.setActiveNetworkInfo(null)
        assertFalse(Utils.isNetworkAvailable(app))
    }

    @Test
    fun freeSpaceCountsTheAvailableMegabytesOfExternalStorage() {
        // 4096-byte blocks: 2560 in all (10 MB), 512 available (2 MB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 1024, 512)
        // Traced: 512 available blocks × 4096 bytes = 2,097,152 bytes, and 2,097,152 / 1,048,576 =
        // 2.
        assertEquals(2L, Utils.getFreeSpace())
    }
}
