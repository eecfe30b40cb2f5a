/*
 * Exposes one page-callable method that decodes base64 data and writes it under public Downloads
 * with the caller's file name. Only for invoice URLs does it also show a toast and pass the file
 * to openFile.
 */
package com.peltazo.interfaceclasses

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.widget.Toast

import java.io.File
import java.io.FileOutputStream

class WebAppInterface(private val context: Context) {
    @android.webkit.JavascriptInterface
    fun downloadBase64File(base64Data: String, fileName: String, url: String?) {
        try {
            val pdfAsBytes = Base64.decode(base64Data, Base64.DEFAULT)
            val downloadsDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val file = File(downloadsDir, fileName)
            // The canonical path must stay inside Downloads. "../x.pdf" resolves to the parent
            // folder and is rejected, while "reports/a.pdf" passes.
            if (!file.canonicalPath.startsWith(downloadsDir.canonicalPath + File.separator)) {
                Log.d("error download", "File name outside downloads folder: $fileName")
                return
            }
            // This creates subfolders named in fileName, such as "reports" in the example above.
            file.parentFile?.mkdirs()

            FileOutputStream(file).use { fos ->
                fos.write(pdfAsBytes)
            }
            // Only URLs containing "invoice?" get the toast and the open; any other file is saved
            // silently.
            if (url!!.contains("invoice?")) {
                Toast.makeText(context, "Downloaded: $fileName", Toast.LENGTH_SHORT).show()
                openFile(context, file)
                Log.d("message test", url)
            }
        } catch (e: Exception) {
            Log.d("error download", e.toString())
        }
    }
}
