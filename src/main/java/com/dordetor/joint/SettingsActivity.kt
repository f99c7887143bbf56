/*
 * Inflates activity_settings and does nothing else. It holds no state and touches neither input
 * nor the database.
 */
package com.dordetor.joint

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * No setting is named anywhere in the app, so this screen shows only its title.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
    }
}
