/*
 * Shows the app's version name with the action bar hidden, then opens MainActivity after a
 * two-second delay and closes itself.
 */
package com.peltazo.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peltazo.databinding.SplashScreenViewBinding
import java.util.Timer
import java.util.TimerTask

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var binding: SplashScreenViewBinding
    private var timer: Timer? = null
    private val DELAY: Long = 2000 // 2 seconds delay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashScreenViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The version name shown is read from this app's own package info.
        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        binding.tvVersion.text = pInfo.versionName

        // supportActionBar is null when the theme has no action bar, and the catch ignores that
        // case.
        try {
            supportActionBar!!.hide()
        } catch (npe: NullPointerException) {
        }

        val usn = getSharedPreferences("username", Context.MODE_PRIVATE)
        usn.getString("username", null)

        val pass = getSharedPreferences("password", Context.MODE_PRIVATE)
        pass.getString("password", null)

        // TimerTask runs on the timer's background thread, so the activity switch is posted back
        // to the UI thread.
        timer = Timer()
        timer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        val intent = Intent(this@SplashScreenActivity, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing removes the splash from the back stack, so back from
                        // MainActivity does not return here.
                        finish()
                    }
                }
            }, DELAY
        )
    }

    // Cancelling ends the Timer's thread, and a splash closed early starts no main screen.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
