/*
 * Base screen that every subclass shares: onCreate keeps the display on, inflates one common
 * layout with toolbar, navigation drawer and banner ad, and binds those views into fields. It
 * calls setLayoutView and then initialization last, so subclass code can rely on the toolbar,
 * drawer, containers and snackBarInstance being set. Drawer taps route through
 * onNavigationItemSelected to the share, rate and terms actions. Helpers let subclasses show
 * coloured snackbars anchored on lnrMain, hide the toolbar or drawer indicator, and show the
 * keyboard.
 */
package com.rennera.rangoli.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.rennera.rangoli.CrashReport.CrashReportsHandler
import com.rennera.rangoli.R
import com.rennera.rangoli.Utillity.CustomTypefaceSpan
import com.rennera.rangoli.customview.TypeFaces.TypeFace
import com.rennera.rangoli.customview.snackbarcustomviews.SnackBarInstance
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar

/**
 * Silences the lint warning about an activity missing from the manifest; an abstract class cannot
 * be launched itself, so only concrete subclasses need entries.
 */
@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    internal lateinit var drawer: DrawerLayout
    internal lateinit var toolbar: Toolbar
    internal lateinit var toggle: ActionBarDrawerToggle
    private var mAdView: AdView? = null
    internal var imgBack: ImageView? = null
    internal lateinit var tvHeader: TextView
    internal lateinit var navigationView: NavigationView
    private var drawerLayout: DrawerLayout? = null
    internal lateinit var lnrMain: LinearLayout
    internal lateinit var lnrContainer: LinearLayout
    lateinit var snackBarInstance: SnackBarInstance

    private var navView: NavigationView? = null
    /**
     * Subclass hooks, run in this order as the last two steps of onCreate.
     */
    abstract fun setLayoutView()
    abstract fun initialization()

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays awake only while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_base)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        lnrMain = findViewById<LinearLayout>(R.id.lnrMain)
        lnrContainer = findViewById<LinearLayout>(R.id.lnrContainer)
        navView = findViewById<NavigationView>(R.id.nav_view)
        // The header text view is looked up inside the toolbar, not in the whole layout.
        tvHeader = toolbar.findViewById<TextView>(R.id.tvHeader)
        snackBarInstance = SnackBarInstance(this)
        // Every snackbar shown through this instance uses the short duration.
        snackBarInstance.setSnackBarDuration(Snackbar.LENGTH_SHORT)
        mAdView = findViewById(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        setSupportActionBar(toolbar)
        // The banner is shown when an ad loads, opens or closes, and set to GONE on failure or
        // when the user leaves the app, so a missing ad takes no space in the layout.
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.i("Ads", "onAdLoaded")
                mAdView!!.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.i("Ads", "onAdFailedToLoad")
                mAdView!!.visibility = View.GONE
            }

            override fun onAdOpened() {
                Log.i("Ads", "onAdOpened")
                mAdView!!.visibility = View.VISIBLE
            }

            override fun onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication")
                mAdView!!.visibility = View.GONE
            }

            override fun onAdClosed() {
                Log.i("Ads", "onAdClosed")
                mAdView!!.visibility = View.VISIBLE
            }
        }
        // Both drawer callbacks hide the soft keyboard; on opening, focus moves to the drawer
        // first.
        toggle = object : ActionBarDrawerToggle(
            this, drawer,
            toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                drawerView.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Hiding the keyboard needs the window token of a focused view, so nothing is done
                // when no view has focus.
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            }
        }
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle)
        toggle.syncState()
        drawer.setStatusBarBackgroundColor(resources.getColor(R.color.black))
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.inflateHeaderView(R.layout.nav_header_drawer_menu)
        navigationView.setNavigationItemSelectedListener(this)
        // A null tint list leaves each menu icon in its own colours.
        navigationView.itemIconTintList = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // lay the content out behind the status bar
            val uiOptions = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility =
                uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Fonts are set on the menu before the subclass hooks run.
        menuItemView()
        setLayoutView()
        initialization()
    }

    /**
     * Walks the top-level items and one level of submenus, giving each the custom font; items
     * nested deeper than that are not visited.
     */
    private fun menuItemView() {
        val menu = navigationView.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val subMenu = item.subMenu
            if (subMenu != null && subMenu.size() > 0) {
                for (j in 0 until subMenu.size()) {
                    val subMenuItem = subMenu.getItem(j)
                    applyFontToMenuItem(subMenuItem)
                }
            }
            applyFontToMenuItem(item)
        }
    }

    fun hidedrawer() {
        // Only the toolbar indicator is turned off; this call does not lock the drawer.
        toggle.isDrawerIndicatorEnabled = false
    }

    fun showSnackbar(message: String) {
        // Error messages use red and showSuccess uses green; both attach to the lnrMain view.
        val view = findViewById<View>(R.id.lnrMain)
        snackBarInstance.showSnackBar(view, message, R.color.red)
    }

    fun showSuccess(message: String) {
        val view = findViewById<View>(R.id.lnrMain)
        snackBarInstance.showSnackBar(view, message, R.color.green)
    }

    fun hideToolBar() {
        toolbar.visibility = View.GONE
    }

    /**
     * For the share, rate and terms items the method returns false, so the drawer does not mark
     * them as checked; any other id just closes the drawer and returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menuShareFriends) {
            drawer.closeDrawer(GravityCompat.START)
            shareApp()
        } else if (id == R.id.menuRate) {
            drawer.closeDrawer(GravityCompat.START)
            rateApplication()
        } else if (id == R.id.menuTermsConditions) {
            // The terms item starts the policy screen first and then closes the drawer.
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            startActivity(intent)
            drawer.closeDrawer(GravityCompat.START)
        } else {
            drawer.closeDrawer(GravityCompat.START)
            return true
        }
        return false
    }

    private fun applyFontToMenuItem(mi: MenuItem) {
        // The typeface is loaded from assets again on each call, once per menu item.
        val font = Typeface.createFromAsset(assets, TypeFace.NormalTF)
        val mNewTitle = SpannableString(mi.title)
        // The span covers the whole title, for example 0 to 4 for "Rate"; the inclusive flags make
        // text added at either end take the same font.
        mNewTitle.setSpan(CustomTypefaceSpan("", font), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mi.title = mNewTitle
    }

    private fun rateApplication() {
        // The market scheme opens an installed store app; the flags keep the store out of this
        // app's back stack and launch it as a separate task.
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }

    /**
     * Sends the store link as plain text through a system chooser; any exception while starting it
     * is caught and ignored.
     */
    private fun shareApp() {
        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, "Rangoli")
            share.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + packageName
            )
            startActivity(Intent.createChooser(share, "choose one"))
        } catch (e: Exception) {
        }
    }

    /**
     * Attaches the crash handler on a new background thread; onCreate does not call this, so
     * subclasses must call it themselves.
     */
    fun setCrashLogHandler() {
        val thread = Thread(Runnable { CrashReportsHandler.attach(applicationContext) })
        thread.start()
    }

    companion object {
        fun showKeyboard(activity: Activity) {
            val mImmService = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED with toggleSoftInput toggles the keyboard, so calling this while the
            // keyboard is already showing hides it.
            mImmService.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }
}
