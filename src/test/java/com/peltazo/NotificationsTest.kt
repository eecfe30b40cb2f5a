/*
 * Runs the notification screens and the count request against a local MockWebServer that notifUrl
 * points at. Each test queues the server's answers in order with enqueue and reads back the
 * requests the app made. page(n) builds a success body with n notifications whose minute and
 * message number both run from 1 to n. The tests cover paging ten rows at a time, error and retry,
 * the empty state, opening a row's detail, the side-menu count, and the messages ErrorUtils makes
 * from failed responses.
 */
package com.peltazo

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.activity.MainActivity
import com.peltazo.activity.NotificationList
import com.peltazo.activity.NotificationMessageDetail
import com.peltazo.callback.NotificationCountCallback
import com.peltazo.interfaceclasses.NotificationCountInterface
import com.peltazo.io.APIErrorCallback
import com.peltazo.io.Controller
import com.peltazo.io.ErrorUtils
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // url("/") ends in "/", as the Retrofit base URL needs.
        SessionManager(app).notifUrl = server.url("/").toString()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The minute is zero-padded, so item 3 reads 14:03:00 with "Message 3"; page(0) gives an empty
     * data array.
     */
    private fun page(count: Int) = MockResponse().setBody((1..count).joinToString(",", """{"status":true,"data":[""", "]}") {
        """{"created":"2024-03-05 14:%02d:00","message":"Message $it"}""".format(it)
    })

    /**
     * Starts the list the way MainActivity does, with the imei extra.
     */
    private fun openList() = Robolectric.buildActivity(NotificationList::class.java,
        Intent(app, NotificationList::class.java).putExtra("imei", "device-1")).setup().get()

    /**
     * Counts 0 while the list has no adapter yet.
     */
    private fun NotificationList.rows() = findViewById<RecyclerView>(R.id.list).adapter?.itemCount ?: 0

    @Test
    fun listPagesAtTheEndAndStopsAfterAShortPage() {
        server.enqueue(page(10))
        server.enqueue(page(2))
        val activity = openList()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitUntil { activity.rows() == 10 }
        // Opening asks for page 1 with limit 10, and nothing more follows within 200 ms.
        assertEquals("/notification/list?app_id=143&imei=device-1&limit=10&page=1", server.takeRequest().path)
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS))

        // Scrolling to the last of ten rows fetches page 2, whose two rows make twelve.
        list.scrollToPosition(9)
        waitUntil { activity.rows() == 12 }
        assertTrue(server.takeRequest().path!!.endsWith("&page=2"))
        // A page shorter than ten rows ends paging, so reaching row 11 makes no further request.
        list.scrollToPosition(11)
        waitUntil { true }
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun errorShowsTryAgainWhichAsksForTheSamePage() {
        // The first answer fails with 500; the retry gets a three-row page.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(page(3))
        val activity = openList()
        val errorLayout = activity.findViewById<View>(R.id.errorLayout)
        waitUntil { errorLayout.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.tvTryagain).performClick()
        waitUntil { activity.rows() == 3 }
        assertEquals(View.GONE, errorLayout.visibility)
        // The retry asked for the same path, and so for the same page number, as the failed
        // request.
        assertEquals(server.takeRequest().path, server.takeRequest().path)

        server.enqueue(MockResponse().setResponseCode(204)) // an answer with no body
        // A 204 gives no body to read, and the list shows the error view for it as it does for a
        // failure.
        val empty = openList()
        waitUntil { empty.findViewById<View>(R.id.errorLayout).visibility == View.VISIBLE }
    }

    @Test
    fun emptyFirstPageShowsNoData() {
        server.enqueue(page(0))
        val activity = openList()
        // An empty first page shows noDataLayout and hides the loading view.
        waitUntil { activity.findViewById<View>(R.id.noDataLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)
    }

    @Test
    fun rowTapOpensTheDetail() {
        server.enqueue(page(5))
        val activity = openList()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        // Row 2 holds the third item, created at minute 03; the row shows it as day-month-year,
        // then hour and minute.
        assertEquals("05-03-2024, 14:03", row.findViewById<TextView>(R.id.tvDate).text)
        row.performClick()
        val detail = Robolectric.buildActivity(NotificationMessageDetail::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The detail puts the labels "Tanggal : " and "Jam : " before the date and the hour, and
        // shows the message as is.
        assertEquals(listOf("Tanggal : 05-03-2024", "Jam : 14:03", "Message 3"),
            listOf(R.id.tvDate, R.id.tvHour, R.id.tvMessage).map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun countReachesTheSideMenu() {
        server.enqueue(MockResponse().setBody("""{"status":true,"total":7}"""))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.sideMenu)
        // onResume's count request gets {"status":true,"total":7}, so row 1 is relabelled with the
        // 7.
        waitUntil { menu.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvItemTitle)?.text == "Notifications (7)" }
        // The count query carries app_id 143 and the ANDROID_ID as imei.
        assertEquals("/notification/count?app_id=143&imei=device-1", server.takeRequest().path)
    }

    @Test
    fun serverErrorsBecomeMessages() {
        // Builds a Retrofit error response with this code and body, and returns the message
        // parseError makes from it.
        fun error(code: Int, body: String = "") = ErrorUtils.parseError(server.url("/").toString(),
            Response.error<Any>(code, ResponseBody.create(MediaType.get("application/json"), body))).error
        // An empty 404 gives just its code, a JSON error field is used as is, this HTML body gives
        // "Error: Forbidden", and an empty 502 gives a generic text that includes the code.
        assertEquals("404", error(404))
        assertEquals("No access to this app", error(403, """{"status":false,"error":"No access to this app"}"""))
        assertEquals("Error: Forbidden", error(403, "<html>Forbidden</html>"))
        assertEquals("Error 502 : There is a problem.", error(502))

        // Returns whatever reached the callback. Unit marks "no answer yet" because null is a real
        // answer here.
        fun count(url: String): Any? {
            var answer: Any? = Unit
            Controller.getNotificationCount(url, "143", "device-1", object : NotificationCountInterface {
                override fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback?) { answer = notificationCountData }
                override fun onErrorGetNotificationCount(errorCallback: APIErrorCallback) { answer = errorCallback }
            })
            waitUntil { answer != Unit }
            return answer
        }
        // Nothing listens on port 1, so the call fails and the error message names the host.
        assertTrue((count("http://127.0.0.1:1/") as APIErrorCallback).error!!.contains("127.0.0.1"))
        server.enqueue(MockResponse().setResponseCode(204))
        // A 204 counts as success with no body, so onSuccess receives null.
        assertNull(count(server.url("/").toString()))
    }
}
