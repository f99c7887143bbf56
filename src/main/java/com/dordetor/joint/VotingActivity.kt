/*
 * Loads the poll's restaurants once, then walks through them using the size of votes as the
 * cursor. Each yes or no appends an answer and shows the next restaurant; undo drops the last
 * answer and shows that restaurant again. The yes and no buttons are wired only after the load, so
 * restaurantSnapshotRef is set before vote or showRestaurant reads it. Undo only touches it when
 * an answer exists, and an answer needs a loaded snapshot. Once the answer count reaches the
 * restaurant count, the whole list is written in one setValue and the activity finishes.
 */
package com.dordetor.joint

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import coil.load
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

/**
 * Shows the poll's restaurants one at a time, from restaurant 0, and takes a yes or no on each.
 * After the last answer the answers are written as this device's votes and the screen closes.
 */
class VotingActivity : AppCompatActivity() {
    private lateinit var databaseRef: DatabaseReference
    /**
     * The restaurants node, with children keyed from "0" upward. It is set once, by the load in
     * onCreate.
     */
    private lateinit var restaurantSnapshotRef: DataSnapshot
    var code: String = ""
    /**
     * Link of the restaurant on screen, replaced by every showRestaurant call. It stays empty
     * until the first one, so the Yelp button does nothing before the load.
     */
    var yelpURL = ""
    /**
     * One answer per restaurant answered so far, true for yes. Its size is the shown restaurant.
     */
    val votes = ArrayList<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voting)

        databaseRef = Firebase.database.reference
        code = intent.getStringExtra("code").toString()

        val yesBtn = findViewById<Button>(R.id.yesBtn)
        val noBtn = findViewById<Button>(R.id.noBtn)
        val undoBtn = findViewById<Button>(R.id.undoBtn)
        val yelpBtn = findViewById<Button>(R.id.vYelpBtn)

        databaseRef.child("polls/" + code + "/restaurants").get().addOnSuccessListener {
            restaurantSnapshotRef = it
            showRestaurant()
            yesBtn.setOnClickListener { vote(true) }
            noBtn.setOnClickListener { vote(false) }
        }

        undoBtn.setOnClickListener {
            if (votes.isNotEmpty()) {
                votes.removeAt(votes.size - 1)
                showRestaurant()
            }
        }

        yelpBtn.setOnClickListener {
            if (yelpURL != "") {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(yelpURL)))
            }
        }
    }

    /**
     * The answers go under the device's ANDROID_ID, the key PollMenuActivity writes under users/.
     * A list is stored as the children "0", "1", ..., the restaurant numbers that
     * PollMenuActivity.getNumberForRestaurant reads.
     */
    fun vote(yes: Boolean) {
        votes.add(yes)
        // With three restaurants, the first two answers leave the size below 3 and show the next
        // restaurant. The third answer makes the size 3 and falls through to the write.
        if (votes.size < restaurantSnapshotRef.childrenCount) {
            showRestaurant()
            return
        }
        val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Replaces any earlier answers this device wrote for the poll, so voting again overwrites
        // the old answers instead of adding a participant.
        databaseRef.child("polls/" + code + "/votes/" + id).setValue(votes)
        finish()
    }

    /**
     * Shows restaurant number votes.size by the rules of PollMenuActivity.pullRestaurant.
     */
    fun showRestaurant() {
        val restaurant = restaurantSnapshotRef.child(votes.size.toString())
        // Numbers are parsed through toString, so a stored whole number read back as Long and a
        // fractional one read as Double both work.
        val distance = restaurant.child("distance").value.toString().toDouble()
        val rating = restaurant.child("rating").value.toString().toDouble()
        val imageURL = restaurant.child("imageURL").value as String
        val location = restaurant.child("location")
        yelpURL = restaurant.child("yelpURL").value as String

        findViewById<TextView>(R.id.progressTxt).text =
            "${votes.size + 1} / ${restaurantSnapshotRef.childrenCount}"
        findViewById<TextView>(R.id.vNameTxt).text = restaurant.child("name").value as String
        findViewById<TextView>(R.id.vCategoryTxt).text = restaurant.child("category").value as String
        findViewById<TextView>(R.id.vNumRatingTxt).text =
            (restaurant.child("reviews").value?.toString() ?: "0") + " Ratings"
        // A stored location text takes precedence over distance. Otherwise a distance of 3218.68
        // shows as "2.0 miles away", and a distance of 0 leaves the line empty.
        findViewById<TextView>(R.id.vDistanceTxt).text = when {
            location.exists() -> location.value as String
            distance > 0.0 -> "%.1f".format(distance / 1609.34) + " miles away"
            else -> ""
        }
        // A rating of 0 and ratings of 5 or more have their own images. Otherwise 4.5 gives (4.5 -
        // 1) * 2 = 7, the four-and-a-half image, while 0.5 gives -1, which is raised to 0, one
        // star. Any rating below 5 gives an index of at most 7.
        findViewById<ImageView>(R.id.vRatingImageView).setImageResource(
            when {
                rating == 0.0 -> R.drawable.stars_extra_large_0
                rating >= 5.0 -> R.drawable.stars_extra_large_5
                // Below 1.5 is one star, then a half star for each half point.
                else -> halfStars[maxOf(0, ((rating - 1.0) * 2).toInt())]
            }
        )
        findViewById<ImageView>(R.id.vImgView).load(imageURL.toUri().buildUpon().scheme("https").build())
    }

    /**
     * Eight images from one star to four and a half in half steps, at indexes 0 to 7. The list is
     * built with the object, before onCreate runs.
     */
    private val halfStars = listOf(
        R.drawable.stars_extra_large_1, R.drawable.stars_extra_large_1_half,
        R.drawable.stars_extra_large_2, R.drawable.stars_extra_large_2_half,
        R.drawable.stars_extra_large_3, R.drawable.stars_extra_large_3_half,
        R.drawable.stars_extra_large_4, R.drawable.stars_extra_large_4_half
    )
}
