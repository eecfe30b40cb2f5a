/*
 * Shows the web app at Config.APP_URL_API in a WebView with JavaScript on, two page bridges named
 * "Android" and "WebAppInterface", and a download listener that sends blob: URLs back through the
 * page. A drawer side menu of three fixed rows drives the rest. Row 0 reloads the web app, row 1
 * opens NotificationList with the device's ANDROID_ID as the "imei" extra, and row 2 opens a
 * dialog that switches launcher aliases. onCreate sets up the lateinit views and adapter, which
 * onResume then uses to ask the notification server for the count and relabel row 1.
 */
package com.peltazo.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.R
import com.peltazo.SessionManager
import com.peltazo.adapter.SetAppLauncherIconAdapter
import com.peltazo.adapter.SideMenuListAdapter
import com.peltazo.callback.NotificationCountCallback
import com.peltazo.interfaceclasses.JavascriptInterface
import com.peltazo.interfaceclasses.NotificationCountInterface
import com.peltazo.interfaceclasses.WebAppInterface
import com.peltazo.io.APIErrorCallback
import com.peltazo.io.Config
import com.peltazo.io.Controller
import com.peltazo.model.AppAliasData
import com.peltazo.model.SideMenuData

/**
 * The web app in a WebView, with the page bridges and a side menu opened from the action bar.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var drawer: DrawerLayout
    private lateinit var webView: WebView
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var sideMenuAdapter: SideMenuListAdapter
    /**
     * ANDROID_ID, which may be null; it is sent as imei both in the count request and in the
     * NotificationList extra.
     */
    private var deviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        drawer = findViewById(R.id.drawer)
        webView = findViewById(R.id.webView)
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        val javascriptInterface = JavascriptInterface(this)
        webView.settings.javaScriptEnabled = true
        // Both bridges are added before loadUrl because WebView exposes an added object only to
        // pages loaded after the call; the page reaches them by these names.
        webView.addJavascriptInterface(javascriptInterface, "Android")
        webView.addJavascriptInterface(WebAppInterface(this), "WebAppInterface")
        // A blob: URL only resolves in the page, so the page itself reads it and hands it back.
        webView.setDownloadListener { url, _, _, _, _ ->
            if (url.startsWith("blob:")) {
                // The script runs in the page and its result is ignored; a URL with any other
                // scheme is not handled here.
                webView.evaluateJavascript(javascriptInterface.getBase64StringFromBlobUrl(url), null)
            }
        }
        webView.loadUrl(Config.APP_URL_API)

        toggle = ActionBarDrawerToggle(this, drawer, R.string.open_menu, R.string.close_menu)
        drawer.addDrawerListener(toggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toggle.syncState()

        sideMenuAdapter = SideMenuListAdapter(this) {
            drawer.closeDrawer(GravityCompat.START)
            // Relies on selectedPosition already holding the tapped row. The numbers follow the
            // list order set below, and any other position only closes the drawer.
            when (sideMenuAdapter.selectedPosition) {
                0 -> webView.loadUrl(Config.APP_URL_API)
                1 -> startActivity(Intent(this, NotificationList::class.java).putExtra("imei", deviceId))
                2 -> showLauncherIconChooser()
            }
        }
        val sideMenu = findViewById<RecyclerView>(R.id.sideMenu)
        sideMenu.layoutManager = LinearLayoutManager(this)
        sideMenu.adapter = sideMenuAdapter
        // This order fixes the positions matched above and the index 1 that onResume relabels.
        sideMenuAdapter.setListData(arrayListOf(SideMenuData("Home"), SideMenuData("Notifications"), SideMenuData("App icon")))
    }

    // On every resume, so the count is fresh when NotificationList returns.
    override fun onResume() {
        super.onResume()
        // "143" goes as app_id. notifUrl is read on each resume, so a newly stored URL takes
        // effect the next time the screen comes back.
        Controller.getNotificationCount(SessionManager(this).notifUrl, "143", deviceId, object : NotificationCountInterface {
            override fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback?) {
                // A null body or a status other than true leaves the label alone;
                // {"status":true,"total":7} turns row 1 into "Notifications (7)".
                if (notificationCountData?.status == true) {
                    sideMenuAdapter.changeListData(SideMenuData("Notifications (${notificationCountData.total})"), 1)
                }
            }

            override fun onErrorGetNotificationCount(errorCallback: APIErrorCallback) {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    /**
     * Lists the launcher aliases; a tap enables that one and disables the others.
     */
    private fun showLauncherIconChooser() {
        // Each alias string names a component of this package; the list order is the dialog's row
        // order.
        val aliases = arrayListOf(
            AppAliasData(R.drawable.ic_launcher_default, getString(R.string.alias_default), "com.peltazo.DefaultIcon"),
            AppAliasData(R.drawable.ic_launcher_alternate, getString(R.string.alias_alternate), "com.peltazo.AlternateIcon"))
        val list = RecyclerView(this)
        val dialog = AlertDialog.Builder(this).setTitle("App icon").setView(list).create()
        val adapter = SetAppLauncherIconAdapter { chosen ->
            for (alias in aliases) {
                // chosen is compared by data-class equality, so each tap enables the matching
                // alias and disables every other one. DONT_KILL_APP keeps the running app alive
                // through the change.
                val state = if (alias == chosen) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                packageManager.setComponentEnabledSetting(ComponentName(this, alias.alias!!), state, PackageManager.DONT_KILL_APP)
            }
            dialog.dismiss()
        }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setListData(aliases)
        dialog.show()
    }
}
