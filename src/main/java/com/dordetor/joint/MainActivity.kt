/*
 * Shows the home screen and wires its four buttons, each to one method that starts a separate
 * activity: poll creation, joining a poll by code, recent polls, or settings. No extras are put in
 * these intents, and this activity stays beneath whichever one is opened.
 */
package com.dordetor.joint

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DatabaseReference

class MainActivity: AppCompatActivity() {
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val recentsBtn = findViewById<ImageButton>(R.id.recentsBtn)
        val settingsBtn = findViewById<ImageButton>(R.id.settingsBtn)
        val createBtn = findViewById<Button>(R.id.createPollBtn)
        val joinBtn = findViewById<Button>(R.id.joinPollBtn)

        recentsBtn.setOnClickListener {
            openRecents()
        }

        settingsBtn.setOnClickListener {
            openSettings()
        }

        createBtn.setOnClickListener {
            openCreatePoll()
        }

        joinBtn.setOnClickListener {
            openJoinPoll()
        }

    }

    /**
     * Opens the restaurant poll form directly and skips ChoosePollActivity's type choice.
     */
    fun openCreatePoll() {
        val intent = Intent(this, CreateRestaurantPollActivity::class.java)

        startActivity(intent)
    }

    /**
     * JoinPollActivity checks the typed code against the database before it enables joining.
     */
    fun openJoinPoll() {
        val intent = Intent(this, JoinPollActivity::class.java)

        startActivity(intent)
    }

    fun openRecents() {
        val intent = Intent(this, RecentsActivity::class.java)

        startActivity(intent)
    }

    fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)

        startActivity(intent)
    }
}
