/*
 * Checks the splash, the side menu's navigation and highlight, and the launcher-icon chooser
 * through real activities under Robolectric. Each test sets a fixed ANDROID_ID so the imei extra
 * is known in advance. Row taps go through tap, which drains the main looper before and after the
 * click. That way the RecyclerView has created its view holders, and everything the click posts
 * has run by the time the asserts read state.
 */
package com.peltazo

import android.content.ComponentName
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.activity.MainActivity
import com.peltazo.activity.NotificationList
import com.peltazo.activity.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The Robolectric application, whose preferences, settings and package manager the activities
     * under test share.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SessionManager(app).notifUrl = "http://127.0.0.1:1/" // nothing listens: the count fails at once
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    private fun tap(list: RecyclerView, position: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun splashShowsVersionThenOpensMainAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash shows "1.0", hides the action bar and does not finish at once; the start of
        // MainActivity comes only later.
        assertEquals("1.0", splash.findViewById<TextView>(R.id.tvVersion).text)
        assertFalse(splash.supportActionBar!!.isShowing)
        assertFalse(splash.isFinishing)
        waitUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationsEntryStartsListWithImeiAndTakesTheHighlight() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.sideMenu)
        tap(menu, 1)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NotificationList::class.java.name, started.component!!.className)
        assertEquals("device-1", started.getStringExtra("imei"))
        // The cast requires each row background to be a plain ColorDrawable.
        val backgrounds = (0..2).map { (menu.findViewHolderForAdapterPosition(it)!!.itemView.background as ColorDrawable).color }
        // The long literals become Int to match ColorDrawable.color; after the tap, only row 1 is
        // grey and rows 0 and 2 stay white.
        assertEquals(listOf(0xffffffff, 0xffeeeeee, 0xffffffff).map { it.toInt() }, backgrounds)
    }

    @Test
    fun launcherIconChooserEnablesTheChosenAliasOnly() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the chooser anew from menu row 2 each time, reads both row titles before tapping,
        // and checks that the tap closed the dialog.
        fun choose(row: Int): List<CharSequence> {
            tap(main.findViewById(R.id.sideMenu), 2)
            val dialog = ShadowDialog.getLatestDialog()
            // single() fails unless the dialog holds exactly one RecyclerView.
            val list = dialog.window!!.decorView.all().filterIsInstance<RecyclerView>().single()
            val titles = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvAliasName).text }
            tap(list, row)
            assertFalse(dialog.isShowing)
            return titles
        }
        // Reads the enabled state of the component com.peltazo.<alias>.
        fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app, "com.peltazo.$alias"))

        // Row 1 is the alternate alias: choosing it enables AlternateIcon and disables
        // DefaultIcon.
        assertEquals(listOf("Web App", "Web App Orange"), choose(1).map { it.toString() })
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state("AlternateIcon"))
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state("DefaultIcon"))
        // Choosing back shows the switch works in both directions, not only from the starting
        // state.
        choose(0)
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state("DefaultIcon"))
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state("AlternateIcon"))
    }
}
