/*
 * Lets a WebView save images that exist only as blob URLs. The script returned by
 * getBase64StringFromBlobUrl runs in the page, reads the blob as a data URL and calls
 * processBase64Data through the object named Android. processBase64Data checks the PNG prefix,
 * decodes the payload and writes a timestamped file to a per-app folder under public Downloads. It
 * then asks the media scanner to index the file, posts a notification for the folder, and launches
 * a viewer through openFile. Failures are logged and end the save; nothing is returned to the
 * page.
 */
package com.peltazo.interfaceclasses

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.peltazo.R

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JavascriptInterface(var context: Context) {

    @android.webkit.JavascriptInterface
    fun processBase64Data(base64Data: String) {
        Log.d("JavascriptInterface", "Received Base64 data from WebView.")

        // Get the app name
        val appLabel = context.applicationInfo.loadLabel(context.packageManager).toString()
            .replace("\\s".toRegex(), "_")

        // Define the directory
        val directory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            appLabel + "_images"
        )

        // The folder name comes from the app label with each whitespace character replaced by an
        // underscore, so a label of "My App" gives Downloads/My_App_images. If the folder is
        // missing and mkdirs fails, the image is dropped before any decoding.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("JavascriptInterface", "Failed to create directory: " + directory.absolutePath)
                return
            }
            Log.d("JavascriptInterface", "Directory created: " + directory.absolutePath)
        }

        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The yyyyMMdd_HHmmss stamp only resolves to the second, so two images saved in the same
        // second get the same name and the later write replaces the earlier file.
        val fileName = "${appLabel}_${timeStamp}_img.png"

        // This check runs after the folder is created. A non-PNG data URL, such as a JPEG blob
        // that FileReader reports as data:image/jpeg, still leaves the folder behind but writes
        // nothing.
        if (!base64Data.startsWith("data:image/png;base64,")) {
            Log.e("JavascriptInterface", "Invalid Base64 format.")
            return
        }

        // Removing the prefix leaves only the raw base64 payload that Base64.DEFAULT decodes.
        val imageBytes = Base64.decode(
            base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT
        )

        val file = File(directory, fileName)
        try {
            FileOutputStream(file).use { fos ->
                fos.write(imageBytes)
            }
            Log.d("JavascriptInterface", "File saved: " + file.absolutePath)

            // Notify MediaScanner to make file visible
            MediaScannerConnection.scanFile(
                context, arrayOf(file.absolutePath),
                arrayOf("image/png")
            ) { path: String?, uri: Uri? ->
                Log.d(
                    "MediaScanner",
                    "Scanned: $path, URI: $uri"
                )
            }

            // Show notification and open file
            showDownloadNotification(directory)
            // The notification points at the folder, while openFile opens the new file itself.
            // Both run only after the write succeeds, because a write exception jumps straight to
            // the catch.
            openFile(file)
        } catch (e: Exception) {
            Log.e("JavascriptInterface", "Error saving file: " + e.message)
        }
    }

    /**
     * Builds JavaScript source and runs nothing itself: the caller has to evaluate the string in
     * the page, where the blob URL resolves. blobUrl is inserted verbatim inside double quotes in
     * two places.
     */
    @android.webkit.JavascriptInterface
    fun getBase64StringFromBlobUrl(blobUrl: String): String {
        return """
        (async function() {
            try {
                console.log("Extracting blob from page context:", "$blobUrl");

                // Find the blob in JavaScript
                const response = await fetch("$blobUrl");
                const blob = await response.blob();
                const reader = new FileReader();

                reader.onloadend = function() {
                    console.log("Blob successfully converted to Base64.");
                    Android.processBase64Data(reader.result);
                };

                reader.readAsDataURL(blob);
            } catch (error) {
                console.error("Blob extraction error:", error);
            }
        })();
    """.trimIndent()
    }

    private fun openFile(file: File) {
        try {
            val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context, context.packageName + ".provider", file
                )
            } else {
                Uri.fromFile(file)
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, "image/png")
                // The read grant lets the viewer open the content URI without holding storage
                // permission itself.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Also reached when no installed app handles image/png, since startActivity then
            // throws ActivityNotFoundException.
            Log.e("JavascriptInterface", "Error opening file: " + e.message)
            Toast.makeText(context, "Cannot open file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDownloadNotification(folder: File) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val openFolderIntent = Intent(Intent.ACTION_VIEW).apply {
            // As in openFile, from API 24 a file URI may not leave the app, so the provider's is used.
            setDataAndType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                context, context.packageName + ".provider", folder) else Uri.fromFile(folder), "resource/folder")
            // NEW_TASK is needed because the notification starts the activity from outside any
            // existing task.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // resolveActivity decides which intent the notification carries. The folder intent is kept
        // only if some installed app accepts the resource/folder type.
        val pendingIntent = if (openFolderIntent.resolveActivity(context.packageManager) != null) {
            // From API 31 a pending intent must declare mutability, hence FLAG_IMMUTABLE. Request
            // code 0 with FLAG_UPDATE_CURRENT reuses and updates one pending intent across saves.
            PendingIntent.getActivity(
                context,
                0,
                openFolderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            // No app can open the folder, fall back to the downloads view
            PendingIntent.getActivity(
                context,
                0,
                Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Channels exist only from API 26. Creating a channel that already exists changes nothing,
        // so repeating this on each save has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "download_channel", "Download Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notification: android.app.Notification =
            NotificationCompat.Builder(context, "download_channel")
                .setSmallIcon(R.drawable.ic_logo).setContentTitle("Download Complete")
                .setContentText("Tap to open " + folder.name).setContentIntent(pendingIntent)
                .setAutoCancel(true).build()

        // The fixed id 1 makes each new save replace the previous download notification instead of
        // adding another.
        notificationManager.notify(1, notification)
    }
}
