/*
 * Reads this device's users/<ANDROID_ID> node once, then fetches each listed poll once and adds a
 * row as each answer arrives. Rows are therefore added in whatever order the reads finish, and
 * only PollAdapter's ordering decides what ends up on top. A device with no entry has no children
 * and gets an empty list.
 */
package com.dordetor.joint

import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

/**
 * Lists the polls this device opened, read from users/ANDROID_ID where PollMenuActivity records
 * each poll's code with the time it was opened. PollAdapter keeps the latest on top.
 */
class RecentsActivity : AppCompatActivity() {
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recents)

        databaseRef = Firebase.database.reference

        val recentPollTable = findViewById<RecyclerView>(R.id.recentPollTable)
        val pollAdapter = PollAdapter(ArrayList())
        recentPollTable.layoutManager = LinearLayoutManager(this)
        recentPollTable.adapter = pollAdapter

        // The same key that visits are recorded under, so only this device's polls appear.
        val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        databaseRef.child("users/" + id).get().addOnSuccessListener { user ->
            for (opened in user.children) {
                // Each child's key is a poll code, and its value is the visit time, read as a
                // whole number through toString and toInt.
                val code = opened.key!!
                databaseRef.child("polls/" + code).get().addOnSuccessListener { poll ->
                    // Every child of "votes" is one participant, as in PollMenuActivity.
                    pollAdapter.addPoll(PollObject(poll.child("name").value.toString(), code,
                        poll.child("votes").childrenCount.toInt(), opened.value.toString().toInt()))
                }
            }
        }
    }
}
