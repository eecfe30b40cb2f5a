package com.peltazo

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.util.Base64
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.peltazo.activity.MainActivity
import com.peltazo.interfaceclasses.JavascriptInterface
import com.peltazo.interfaceclasses.WebAppInterface
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var page: ShadowWebView
    /**
     * A getter, so each use follows the external storage root set in setUp.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    @Before
    fun setUp() {
        SessionManager(app).notifUrl = "http://127.0.0.1:1/" // nothing listens: the count fails at once
        // As on a device, the public folders lie in external storage (Robolectric keeps two roots).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // FileProvider keeps the roots it found for the whole process; each test has a new folder.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // Built after the storage setup, so the bridges see the prepared folders.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = shadowOf(main.findViewById<WebView>(R.id.webView))
    }

    @Test
    fun pngFromThePageIsSavedScannedNotifiedAndOpened() {
        val bridge = page.getJavascriptInterface("Android") as JavascriptInterface
        // These bytes must come back unchanged from the saved file.
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 1, 2, 3)
        val folder = File(downloads, "Web_App_images")
        // A jpeg-typed data URL saves nothing, as the check below requires.
        bridge.processBase64Data("data:image/jpeg;base64," + Base64.encodeToString(png, Base64.NO_WRAP))
        // listFiles gives null when the folder does not exist, and orEmpty covers that case as
        // well as an empty folder.
        assertTrue(folder.listFiles().orEmpty().isEmpty())

        bridge.processBase64Data("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP))
        val saved = folder.listFiles()!!.single()
        assertArrayEquals(png, saved.readBytes())
        // The saved path was handed to the media scanner.
        assertTrue(saved.path in ShadowMediaScannerConnection.getSavedPaths())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Download Complete", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("download_channel", notification.channelId)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The expected URI pairs the authority com.peltazo.provider with a root named downloads
        // that covers the Downloads folder.
        assertEquals("content://com.peltazo.provider/downloads/Web_App_images/${saved.name}", view.data.toString())
        assertEquals("image/png", view.type)
    }

    @Test
    fun base64FileIsSavedInDownloadsAndInvoicesOpened() {
        val bridge = page.getJavascriptInterface("WebAppInterface") as WebAppInterface
        val pdf = "%PDF-1.4 invoice".toByteArray()
        val data = Base64.encodeToString(pdf, Base64.NO_WRAP)
        // The URL decides whether anything opens. With this one the file is saved but no viewer
        // starts; with the invoice URL below, a toast names the file and the PDF viewer opens with
        // read permission.
        bridge.downloadBase64File(data, "report.pdf", "https://app.example/report")
        assertArrayEquals(pdf, File(downloads, "report.pdf").readBytes())
        assertNull(shadowOf(main).nextStartedActivity)

        bridge.downloadBase64File(data, "inv.pdf", "https://app.example/invoice?id=7")
        assertArrayEquals(pdf, File(downloads, "inv.pdf").readBytes())
        assertEquals("Downloaded: inv.pdf", ShadowToast.getTextOfLatestToast())
        val view = shadowOf(main).nextStartedActivity
        assertEquals("content://com.peltazo.provider/downloads/inv.pdf", view.data.toString())
        assertEquals("application/pdf", view.type)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // A name that climbs out with "../" must not write beside Downloads, and no viewer opens
        // for it.
        bridge.downloadBase64File(data, "../x.pdf", "https://app.example/invoice?id=8")
        assertFalse(File(downloads.parentFile, "x.pdf").exists())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun blobDownloadMakesThePageReadTheBlob() {
        // A non-blob URL makes the page evaluate no script.
        page.downloadListener.onDownloadStart("https://app.example/file.pdf", "agent", "", "application/pdf", 10)
        assertNull(page.lastEvaluatedJavascript)
        page.downloadListener.onDownloadStart("blob:https://app.example/5f2c", "agent", "", "image/png", 10)
        val script = page.lastEvaluatedJavascript
        // The script fetches the blob URL in the page and hands reader.result back through the
        // Android bridge.
        assertTrue(script.contains("fetch(\"blob:https://app.example/5f2c\")") && script.contains("Android.processBase64Data(reader.result)"))
    }
}
