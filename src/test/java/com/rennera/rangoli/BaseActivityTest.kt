/*
 * Robolectric tests of what the activities inherit from BaseActivity: the drawer menu's font and
 * actions, the privacy page, the ad banner's visibility, coloured snackbars and the soft keyboard.
 * Each test opens an activity through RangoliTest.open, which also idles the main looper. It then
 * drives the activity through its public members or Robolectric shadows and checks the intents
 * started, the views shown or the keyboard state.
 */
package com.rennera.rangoli

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.rennera.rangoli.Utillity.CustomTypefaceSpan
import com.rennera.rangoli.activities.BaseActivity
import com.rennera.rangoli.activities.ImagesActivity
import com.rennera.rangoli.activities.PrivacyPolicyActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyTypeface

class BaseActivityTest : RangoliTest() {
    /**
     * Store listing without a scheme; the share text expects it behind https and the web rate link
     * behind http.
     */
    private val storePage = "play.google.com/store/apps/details?id=com.rennera.rangoli"

    /**
     * Registers a resolving activity for the intent, so that the package manager reports a handler
     * for it; once activity checks are on, only resolvable intents can start.
     */
    private fun answerFor(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })

    @Test
    fun drawerMenuTitlesAreSetInTheBundledFont() {
        val menu = open<ImagesActivity>().navigationView.menu
        for (id in listOf(R.id.menuShareFriends, R.id.menuRate, R.id.menuTermsConditions)) {
            val title = menu.findItem(id).title as Spanned
            // single() fails unless exactly one span is present, and the next check requires it to
            // reach the title's end.
            val span = title.getSpans(0, title.length, CustomTypefaceSpan::class.java).single()
            assertEquals(title.length, title.getSpanEnd(span))
            val paint = TextPaint().also { span.updateDrawState(it) }
            // Robolectric's legacy typeface shadow records the path the font was created from, so
            // the file name identifies the bundled font.
            val font = Shadow.extract<ShadowLegacyTypeface>(paint.typeface).fontDescription.familyName
            assertTrue(font.endsWith("Muli-Regular.ttf"))
        }
    }

    @Test
    fun drawerItemsShareRateAndOpenTheTerms() {
        val activity = open<ImagesActivity>()
        val shadow = shadowOf(activity)
        fun select(id: Int) = activity.onNavigationItemSelected(activity.navigationView.menu.findItem(id))

        // The share item returns false and goes through a chooser, whose wrapped intent sits in
        // EXTRA_INTENT.
        assertFalse(select(R.id.menuShareFriends))
        val share = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("https://$storePage", share.getStringExtra(Intent.EXTRA_TEXT))

        // With no store app the web store page opens.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://$storePage"))
        answerFor(web)
        assertFalse(select(R.id.menuRate))
        assertEquals(web.data, shadow.nextStartedActivity.data)
        // Once the market link also resolves, the rate item opens it instead of the web page.
        answerFor(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rennera.rangoli")))
        select(R.id.menuRate)
        assertEquals("market", shadow.nextStartedActivity.data!!.scheme)

        assertFalse(select(R.id.menuTermsConditions))
        assertEquals(PrivacyPolicyActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // An id that matches none of the menu items returns true.
        assertTrue(activity.onNavigationItemSelected(RoboMenuItem(View.generateViewId())))
    }

    @Test
    fun privacyPolicyShowsTheBundledPageAndAcceptCloses() {
        val activity = open<PrivacyPolicyActivity>()
        assertEquals(app.getString(R.string.privacy), activity.tvHeader.text)
        val url = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("file:///android_asset/rangoli.html", url)
        // The bundled page is read straight from assets to confirm that it mentions the crash log.
        assertTrue(app.assets.open("rangoli.html").reader().readText().contains("crash log"))
        activity.findViewById<Button>(R.id.accept).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerIsHiddenWhenNoAdLoadsAndFollowsWhatTheListenerReports() {
        val ad = open<ImagesActivity>().findViewById<AdView>(R.id.adView)
        // Right after opening no ad has loaded, so the banner starts hidden.
        assertEquals(View.GONE, ad.visibility)
        // Each callback sets visibility regardless of the previous one: loaded, opened and closed
        // show the banner, while leaving the app and a failed load hide it.
        val listener = ad.adListener!!
        listener.onAdLoaded()
        assertEquals(View.VISIBLE, ad.visibility)
        listener.onAdLeftApplication()
        assertEquals(View.GONE, ad.visibility)
        listener.onAdOpened()
        assertEquals(View.VISIBLE, ad.visibility)
        listener.onAdFailedToLoad(0)
        assertEquals(View.GONE, ad.visibility)
        listener.onAdClosed()
        assertEquals(View.VISIBLE, ad.visibility)
    }

    @Test
    fun snackbarsShowErrorsInRedAndSuccessesInGreen() {
        val activity = open<ImagesActivity>()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        fun shown(message: String, color: Int) {
            // Snackbar.show is queued on the main looper; after idling, the newest bar is the last
            // child of the content view.
            idle()
            val bar = content.getChildAt(content.childCount - 1)
            assertEquals(message, bar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
            assertEquals(app.getColor(color), (bar.background as ColorDrawable).color)
        }
        activity.showSnackbar("Could not load")
        shown("Could not load", R.color.red)
        activity.showSuccess("Saved")
        shown("Saved", R.color.green)
    }

    @Test
    fun showKeyboardShowsItAndTheDrawerHidesItWhenItOpensOrCloses() {
        val activity = open<ImagesActivity>()
        val keyboard = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        // showKeyboard works on the focused view, so the header is given focus first.
        shadowOf(activity).setCurrentFocus(activity.tvHeader)
        BaseActivity.showKeyboard(activity)
        assertTrue(keyboard.isSoftInputVisible)
        // Passing false skips the animation, so the drawer listener runs at once and the keyboard
        // is hidden before the assertion.
        activity.drawer.openDrawer(GravityCompat.START, false)
        assertFalse(keyboard.isSoftInputVisible)
        BaseActivity.showKeyboard(activity)
        activity.drawer.closeDrawer(GravityCompat.START, false)
        assertFalse(keyboard.isSoftInputVisible)
    }
}
