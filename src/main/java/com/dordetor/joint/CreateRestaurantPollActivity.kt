/*
 * Checks the poll name and location, runs a Yelp business search on a background thread, and
 * stores the results as a new poll under polls/<code>, then opens PollMenuActivity with that code.
 * The create button is disabled while the search runs, so a second search cannot start. It is
 * re-enabled on the main thread before any outcome is reported. searchRestaurants either returns a
 * list or throws. The click handler turns any throw into null, and null or an empty list each get
 * their own toast. createPoll runs on the main thread because it starts an activity and finishes
 * this one.
 */
package com.dordetor.joint

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Makes a restaurant poll from Yelp's business search near a location, stores it under a new
 * 5-character code and opens its PollMenuActivity.
 */
class CreateRestaurantPollActivity : AppCompatActivity() {
    /**
     * Root of the Firebase Realtime Database. It is set in onCreate, before any click can reach
     * createPoll.
     */
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_restaurant)

        databaseRef = Firebase.database.reference

        val nameTxt = findViewById<EditText>(R.id.nameTxtField)
        val locationTxt = findViewById<EditText>(R.id.locationTxtField)
        val createBtn = findViewById<Button>(R.id.createBtn)

        createBtn.setOnClickListener {
            val name = nameTxt.text.toString().trim()
            val location = locationTxt.text.toString().trim()
            // Both fields are trimmed first, so a location of only spaces counts as empty and
            // stops here without a search.
            if (name.isEmpty()) {
                Toast.makeText(this, "Enter a name for the poll", Toast.LENGTH_SHORT).show()
            } else if (location.isEmpty()) {
                Toast.makeText(this, "Enter a location", Toast.LENGTH_SHORT).show()
            } else {
                createBtn.isEnabled = false
                // The search is network I/O, so it runs off the main thread.
                thread {
                    // Any exception becomes null and is reported as a failed search instead of
                    // ending the thread. This includes an IOException for a non-200 answer and a
                    // JSONException for a business missing one of the fields read.
                    val restaurants = try {
                        searchRestaurants(location)
                    } catch (e: Exception) {
                        Log.e("yelp", "Search failed", e)
                        null
                    }
                    // Views, toasts and startActivity must be used on the main thread. The button
                    // is re-enabled first, which is also the signal the tests wait for.
                    runOnUiThread {
                        createBtn.isEnabled = true
                        if (restaurants == null)
                            Toast.makeText(this, "The restaurant search failed", Toast.LENGTH_SHORT).show()
                        else if (restaurants.isEmpty())
                            Toast.makeText(this, "No restaurants found in $location", Toast.LENGTH_SHORT).show()
                        else
                            createPoll(name, restaurants)
                    }
                }
            }
        }
    }

    /**
     * Each business of Yelp's answer becomes a restaurant with the fields PollMenuActivity reads.
     */
    fun searchRestaurants(location: String): List<Map<String, Any>> {
        // The location is URL-encoded, so "boston, MA" is sent as boston%2C+MA. The term is always
        // restaurants, and yelp_api_url supplies the base.
        val url = URL(getString(R.string.yelp_api_url) + "/businesses/search?term=restaurants&location=" +
                URLEncoder.encode(location, "UTF-8"))
        val connection = url.openConnection() as HttpURLConnection
        try {
            // Only 200 is accepted. Reading responseCode performs the request, and any other
            // status is thrown as an IOException carrying the code.
            if (connection.responseCode != HttpURLConnection.HTTP_OK)
                throw IOException("Yelp answered " + connection.responseCode)
            val businesses = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("businesses")
            // Businesses keep Yelp's order, and that order becomes the stored restaurant numbers
            // 0, 1, 2 and so on. Only the first category's title is kept, so a business whose
            // categories array is empty throws and fails the whole search.
            return (0 until businesses.length()).map {
                val business = businesses.getJSONObject(it)
                mapOf(
                    "name" to business.getString("name"),
                    "category" to business.getJSONArray("categories").getJSONObject(0).getString("title"),
                    "distance" to business.getDouble("distance"),
                    "rating" to business.getDouble("rating"),
                    "imageURL" to business.getString("image_url"),
                    "reviews" to business.getInt("review_count"),
                    "yelpURL" to business.getString("url")
                )
            }
        } finally {
            // Runs whether parsing succeeded or threw, so the connection is released on every
            // path.
            connection.disconnect()
        }
    }

    /**
     * lockedIn false lets PollMenuActivity enable its random button.
     */
    fun createPoll(name: String, restaurants: List<Map<String, Any>>) {
        // Makes five independent draws from the 36 upper-case letters and digits, giving codes
        // like A7K2Q out of 36^5 = 60,466,176 possible ones.
        val code = (1..5).map { CODE_CHARACTERS.random() }.joinToString("")
        // setValue replaces anything already at polls/<code> and stores the restaurants list as
        // children "0", "1", and so on. The activity moves on without waiting for the write to
        // complete.
        databaseRef.child("polls/" + code).setValue(
            mapOf("name" to name, "restaurants" to restaurants, "chosenRestaurant" to mapOf("lockedIn" to false))
        )

        val intent = Intent(this, PollMenuActivity::class.java)
        intent.putExtra("code", code)
        startActivity(intent)
        // Finishing takes this form off the back stack, so Back from the poll menu does not return
        // to it.
        finish()
    }

    companion object {
        const val CODE_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    }
}
