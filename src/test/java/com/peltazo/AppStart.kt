/*
 * Drives one pass through the real activities in order, handing each started Intent to the next
 * Robolectric activity so extras such as imei carry over. The notification server comes from the
 * notif.url system property when it is set, and otherwise from the stored or default URL. A fixed
 * ANDROID_ID stands for the device. Between steps it waits on visible state rather than fixed
 * delays: the splash finishing, the count reaching the menu, rows arriving.
 */
package com.peltazo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.activity.MainActivity
import com.peltazo.activity.NotificationList
import com.peltazo.activity.SplashScreenActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, its host here (README): the splash, the main screen with its side
 * menu open, then the notification list before and after a scroll to its end. Prints what each screen
 * shows and saves it as target/<screen>.png. Not a test: its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Stored before any activity starts, so MainActivity's count request and the list both
        // read it.
        System.getProperty("notif.url")?.let { SessionManager(app).notifUrl = it }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show("splash", splash)
        // The splash finishes on its own, so the Intent it started is read only after that.
        waitUntil { splash.isFinishing }

        val started = shadowOf(splash).nextStartedActivity
        println("== the splash started ${started.component!!.className}")
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.sideMenu)
        // Opened without animation so the screenshot shows the menu at once.
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        // Row 1 gains a "(" only once a count has been applied, as in "Notifications (7)".
        waitUntil { menu.findViewHolderForAdapterPosition(1)?.itemView?.all()?.any { it is TextView && it.text.contains("(") } ?: false }
        show("main", main)

        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val list = Robolectric.buildActivity(NotificationList::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.list)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        show("notifications", list)
        println("== rows: ${rows.adapter!!.itemCount}; scrolling to the end")
        // Reaching the last row makes the list ask for the next page. The wait ends when more than
        // the first ten rows are present or the error view shows.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        waitUntil { rows.adapter!!.itemCount > 10 || list.findViewById<View>(R.id.errorLayout).isShown }
        // Scrolls again so any appended rows are in view, then drains the main looper so layout
        // and callbacks finish before the capture.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        show("notifications-end", list)
        println("== rows: ${rows.adapter!!.itemCount}")
    }

    /**
     * Prints each shown, non-empty TextView joined by " | ", then draws the decor view at its own
     * size. The view must already be laid out, because a zero width or height makes createBitmap
     * throw, and the target folder must exist for the PNG to be written.
     */
    private fun show(screen: String, activity: Activity) {
        val root = activity.window.decorView
        println("== $screen: " + root.all().filter { it is TextView && it.isShown && it.text.isNotEmpty() }.joinToString(" | ") { (it as TextView).text })
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
