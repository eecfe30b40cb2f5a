package com.peltazo.interfaceclasses

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens a saved PDF in a viewer through the app's FileProvider, with read permission granted.
 */
fun openFile(context: Context, file: File) {
    // The authority must match the app's provider, and the file must lie under a configured path,
    // or getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/pdf")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(intent)
}
