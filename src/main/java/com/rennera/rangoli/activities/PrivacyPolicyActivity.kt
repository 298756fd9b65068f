/*
 * Shows the privacy policy HTML bundled in the app assets in a WebView inside the base container,
 * keeps the screen on while it is open, and closes when the accept button is tapped.
 */
package com.rennera.rangoli.activities

import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import com.rennera.rangoli.R

class PrivacyPolicyActivity : BaseActivity() {
    override fun initialization() {
        tvHeader.text = getString(R.string.privacy)
    }

    public override fun setLayoutView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        view = LayoutInflater.from(this).inflate(R.layout.activity_privacy_policy, lnrContainer)
        val webView = findViewById<WebView>(R.id.webview)
        webView.loadUrl("file:///android_asset/rangoli.html")
        val yes = findViewById<Button>(R.id.accept)
        // Accepting only finishes this screen, and no choice is stored here.
        yes.setOnClickListener {
            finish()
        }
    }

    internal var view: View? = null
}
