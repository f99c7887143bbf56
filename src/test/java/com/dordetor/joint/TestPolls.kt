/*
 * Builds the fixtures the tests rely on. The fixed three-restaurant poll has a names list indexed
 * like the stored restaurants. Activities are launched with an optional code extra and run until
 * the main looper is idle, so database callbacks have already reached the views when a test checks
 * them.
 */
package com.dordetor.joint

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Polls in the stand-in database and activities started as the app starts them. The database is
 * one per process, so each test uses codes of its own.
 */
object TestPolls {
    /**
     * A getter, so every use asks Firebase for the root reference again.
     */
    val database get() = Firebase.database.reference
    val names = listOf("Harbor Lobster Shack", "North End Trattoria", "Lone Star Brisket")

    /** A poll of three restaurants whose random pick is open, as CreateRestaurantPollActivity writes it. */
    fun putPoll(code: String, votes: Map<String, List<Boolean>> = emptyMap()) {
        // Restaurant i is (i + 1) * 1609.34 away and has 10 * i reviews, so restaurant 2 shows 3.0
        // miles and 20 Ratings. The whole poll is replaced, including any earlier votes or pick.
        database.child("polls/" + code).setValue(mapOf(
            "name" to "Friday dinner",
            "restaurants" to names.mapIndexed { i, name ->
                mapOf("name" to name, "category" to "Seafood", "distance" to 1609.34 * (i + 1), "rating" to 4.5,
                    "imageURL" to "http://127.0.0.1/img/$i.jpg", "reviews" to 10 * i, "yelpURL" to "http://127.0.0.1/biz/$i")
            },
            "votes" to votes,
            "chosenRestaurant" to mapOf("lockedIn" to false)
        ))
    }

    /**
     * Takes the task's result immediately, so it relies on get() having completed by the time it
     * returns.
     */
    fun read(path: String): Any? = database.child(path).get().result.value

    fun setDevice(id: String) =
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, id)

    fun <T : Activity> start(activity: Class<T>, code: String? = null): T = startController(activity, code).get()

    /** Starts the activity as start does, keeping its controller to take it through its lifecycle. */
    fun <T : Activity> startController(activity: Class<T>, code: String? = null): ActivityController<T> {
        val intent = Intent(RuntimeEnvironment.getApplication(), activity)
        if (code != null) intent.putExtra("code", code)
        // setup() takes the activity to resumed and visible, and idling then runs the callbacks it
        // queued.
        return Robolectric.buildActivity(activity, intent).setup().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
