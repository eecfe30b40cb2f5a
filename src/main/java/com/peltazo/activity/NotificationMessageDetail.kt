/*
 * Shows one notification's date, hour and message, each taken from the launching intent's extras.
 */
package com.peltazo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peltazo.databinding.NotificationDetailLayoutBinding

class NotificationMessageDetail : AppCompatActivity() {

    private lateinit var binding: NotificationDetailLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationDetailLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra comes back as null, and that field's text is then left empty.
        val date = intent.getStringExtra("date")
        val hour = intent.getStringExtra("hour")
        val message = intent.getStringExtra("message")

        binding.tvDate.text = date
        binding.tvHour.text = hour
        binding.tvMessage.text = message
    }
}
