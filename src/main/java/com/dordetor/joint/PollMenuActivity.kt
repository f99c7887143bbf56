/*
 * Shows one shared poll, named by the code in the launching intent, and lets its members pick a
 * restaurant at random from those nobody rejected. onCreate reads the poll once for its title and
 * restaurant list, then attaches two live listeners. The votes listener updates the participant
 * count and reopens the choice when votes change. The chosenRestaurant listener sets the random
 * button's state and shows the chosen restaurant on every device. A pick calls getRandomRestaurant
 * on growing delays as a shuffle, then writes the final index; the listeners are removed in
 * onDestroy.
 */
package com.dordetor.joint

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

import coil.load

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

import java.util.Date

class PollMenuActivity : AppCompatActivity() {
    private lateinit var databaseRef: DatabaseReference
    private lateinit var snapshotToPass: DataSnapshot
    /**
     * Restaurants from the one-time poll read, with children keyed by index "0" to "n-1", each
     * holding name, category, distance, rating, imageURL, yelpURL and optional reviews and
     * location.
     */
    private lateinit var restaurantSnapshotRef: DataSnapshot
    private lateinit var randomSnapshotRef: DataSnapshot
    /**
     * Latest votes snapshot, with one child per user mapping restaurant index keys to Boolean
     * votes; getNumberForRestaurant reads it.
     */
    private lateinit var voteSnapshotRef: DataSnapshot
    /**
     * Poll code from the launching intent; every database path in this class is built from it.
     */
    var code: String = ""
    /**
     * Index of the restaurant on display, -1 until one is drawn or read from the database; a
     * negative value makes pullRestaurant show the no-agreement dialog.
     */
    var restaurantNum = -1
    var numVotes = 0
    /**
     * True until the first votes callback, so the first delivery of existing votes does not reopen
     * the choice.
     */
    var justOpened = true
    /**
     * Set by getNumberForRestaurant when zero or one restaurant is acceptable; nothing in this
     * class clears it, so once set, the random button's click does nothing.
     */
    var err = false
    /**
     * Link of the restaurant on display; while it is empty the Yelp button does nothing.
     */
    var yelpURL = ""
    /** The listeners added once the poll loads, removed in onDestroy. */
    private var voteListener: ValueEventListener? = null
    private var randomRestaurantListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.poll_menu)

        databaseRef = Firebase.database.reference

        var shareBtn = findViewById<ImageButton>(R.id.shareBtn)
        var randomBtn = findViewById<Button>(R.id.randomBtn)
        var voteBtn = findViewById<Button>(R.id.voteBtn)
        var codeTxt = findViewById<TextView>(R.id.codeTxt)
        var votesTxt = findViewById<TextView>(R.id.votesTxt)
        var yelpBtn = findViewById<Button>(R.id.yelpBtn)

        // Stays disabled until the chosenRestaurant listener finds data at that path; with no
        // chosenRestaurant node the button is never enabled.
        randomBtn.isEnabled = false

        val extras = intent.extras
        if(extras != null){
            code = extras.getString("code").toString()
            codeTxt.text = "Code: " + extras.getString("code")
        }

        // Sends the poll code as plain text through the system chooser so others can join.
        shareBtn.setOnClickListener{
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val shareBody = "Code to join my poll in Joint: " + code
            val shareSub = "Subject"
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(intent, "Share using ..."))

        }

        randomBtn.setOnClickListener{
            // The first draw shows a restaurant at once and may set err: with exactly one
            // acceptable restaurant, that one is shown and err becomes true, so the second check
            // skips the shuffle and all database writes.
            if(!err){
                getRandomRestaurant()
            }
            if(!err){
                // Locking and marking picking make the chosenRestaurant listener on every device
                // disable the button and show the picking text while this device shuffles.
                databaseRef.child("polls/" + code + "/chosenRestaurant/lockedIn").setValue(true)
                databaseRef.child("polls/" + code + "/chosenRestaurant/picking").setValue(true)
                randomBtn.isEnabled = false
                // Seventeen timed redraws give a slowing shuffle: 100 ms apart up to one second,
                // then 250 ms apart up to 2.5 s, then one at 3 s. Because getNumberForRestaurant
                // avoids the current index whenever it can, each tick changes the card.
                Handler().postDelayed({
                    getRandomRestaurant()
                }, 100)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  200)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  300)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  400)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  500)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  600)

                Handler().postDelayed({
                    getRandomRestaurant()
                },  700)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 800)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 900)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 1000)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 1250)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 1500)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 1750)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 2000)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 2250)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 2500)

                Handler().postDelayed({
                    getRandomRestaurant()
                }, 3000)

                Handler().postDelayed({
                    getRandomRestaurant()
                    // The last draw is the result. Writing its index and then clearing picking,
                    // with lockedIn still true, makes every listener show "Restaurant Chosen" and
                    // load this index through pullRestaurant.
                    databaseRef.child("polls/" + code + "/chosenRestaurant/number").setValue(restaurantNum)
                    databaseRef.child("polls/" + code + "/chosenRestaurant/picking").setValue(false)
                }, 3750)

            }
        }

        voteBtn.setOnClickListener{
            openVoting()
        }

        // yelpURL is filled only when a restaurant is shown, so before that a tap is ignored.
        yelpBtn.setOnClickListener{
            if(yelpURL != ""){
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(yelpURL)
                startActivity(intent)
            }
        }

        votesTxt.setOnClickListener{
            openVotes()
        }


        // One-time read of the whole poll; the listeners are attached only after it succeeds,
        // because both display methods read restaurantSnapshotRef.
        databaseRef.child("polls/" + code).get().addOnSuccessListener {
            Log.i("firebase", "Got value ${it.value}")
            restaurantSnapshotRef = it.child("restaurants")
            snapshotToPass = it
            var titleTxt = findViewById<TextView>(R.id.titleTxt)

            titleTxt.text = it.child("name").value as String


            val randomRestaurantListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.childrenCount > 0) {
                        // Any data under chosenRestaurant is expected to include a Boolean
                        // lockedIn, since the cast requires it.
                        var lockedIn = snapshot.child("lockedIn").value as Boolean
                        // When unlocked and a pick has finished (picking false), the button is
                        // offered again and the stored pick is shown. When no pick was ever made
                        // (no picking key), only the button is enabled. While picking is true,
                        // nothing changes.
                        if (!lockedIn) {
                            if (snapshot.child("picking").exists()) {
                                var picking = snapshot.child("picking").value as Boolean
                                if (!picking) {
                                    randomBtn.isEnabled = true
                                    randomBtn.text = "Pick a Random Restaurant"
                                    restaurantNum = snapshot.child("number").value.toString().toInt()
                                    pullRestaurant()
                                }
                            }
                            else{
                                randomBtn.isEnabled = true
                                randomBtn.text = "Pick a Random Restaurant"
                            }

                        }
                        else{
                            // When locked, nobody may pick; once picking is false, the stored
                            // number is the final result and is shown.
                            randomBtn.isEnabled = false
                            if (snapshot.child("picking").exists()) {
                                var picking = snapshot.child("picking").value as Boolean
                                if (!picking) {
                                    randomBtn.text = "Restaurant Chosen"
                                    restaurantNum = snapshot.child("number").value.toString().toInt()
                                    pullRestaurant()
                                }
                                else{
                                    randomBtn.text = "Picking a Restaurant..."
                                }
                            }
                        }
                    }
                    else{
                        // With no data at all under chosenRestaurant, the button stays disabled.
                        randomBtn.isEnabled = false
                    }
                    randomSnapshotRef = snapshot
                }
                override fun onCancelled(error: DatabaseError) {
                    Log.w(ContentValues.TAG, "loadVote:onCancelled", error.toException())
                }
            }

            var voteListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Each child of votes is one participant: 1 child gives "• 1 Participant" and
                    // 3 give "• 3 Participants".
                    if(snapshot.childrenCount.toInt() == 1){
                        votesTxt.setText("• " + snapshot.childrenCount.toString() + " Participant")
                    }
                    else{
                        votesTxt.setText("• " + snapshot.childrenCount.toString() + " Participants")
                    }

                    // After the first delivery, any change to a non-empty votes node clears
                    // lockedIn, so the chosenRestaurant listener re-enables the button on every
                    // device for a new pick.
                    if(snapshot.childrenCount > 0){
                        if(!justOpened){
                            println("votes changed")
                            databaseRef.child("polls/" + code + "/chosenRestaurant/lockedIn").setValue(false)
                        }
                    }

                    voteSnapshotRef = snapshot

                    justOpened = false
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w(ContentValues.TAG, "loadVote:onCancelled", databaseError.toException())
                }
            }

            databaseRef.child("polls/" + code + "/votes").addValueEventListener(voteListener)
            databaseRef.child("polls/" + code + "/chosenRestaurant").addValueEventListener(randomRestaurantListener)
            // The local listener values shadow the fields of the same names, so the qualified this
            // is needed to keep them for onDestroy.
            this@PollMenuActivity.voteListener = voteListener
            this@PollMenuActivity.randomRestaurantListener = randomRestaurantListener

            println(restaurantSnapshotRef.childrenCount)

        }.addOnFailureListener{
            Log.e("firebase", "Error getting data", it)
        }

        // Seconds since the epoch as an Int, stored under this device's ANDROID_ID and the poll
        // code; this write runs right away, not after the poll read.
        var unixTime = (Date().time/1000).toInt()

        val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        databaseRef.child("users/" + id + "/" + code).setValue(unixTime)

    }

    /**
     * Detaches the listeners from the same paths they were added to; a field is still null if the
     * poll read never succeeded, and then nothing is removed for it.
     */
    override fun onDestroy() {
        super.onDestroy()
        voteListener?.let { databaseRef.child("polls/" + code + "/votes").removeEventListener(it) }
        randomRestaurantListener?.let { databaseRef.child("polls/" + code + "/chosenRestaurant").removeEventListener(it) }
    }

    // Get a number for a random restaurant that everyone agrees on
    fun getNumberForRestaurant(): Int {
        // A restaurant is rejected if any user has a false vote keyed by its index; a missing vote
        // and a true vote both count as acceptance.
        var notAccepted = false
        var accepted = ArrayList<Int>()
        var restaurantSize = restaurantSnapshotRef.childrenCount
        // For example, with 4 restaurants, one user voting {"1": false} and another {"3": false,
        // "0": true}, accepted becomes [0, 2].
        for(restaurant in 0..restaurantSize - 1){
            notAccepted = false
            for (user in voteSnapshotRef.children) {
                for (vote in user.children) {
                    if(!(vote.value as Boolean)){
                        if(vote.key!!.toInt() == restaurant.toInt()) {
                            notAccepted = true
                        }
                    }
                }
            }
            if(!notAccepted){
                accepted.add(restaurant.toInt())
            }
        }
        // No acceptable restaurant returns -1, which both callers turn into the dialog; exactly
        // one acceptable restaurant is still returned but also sets err.
        if(accepted.size < 1){
            err = true
            return -1
        }
        else if(accepted.size == 1){
            err = true
        }
        // With [0, 2] and restaurantNum 0, a draw of 0 recurses until 2 comes up; with a single
        // accepted index a repeat is allowed, so the recursion always ends.
        var rand = (0 until accepted.size).random()
        // A new draw differs from the last pick while another restaurant is acceptable.
        if(accepted[rand] == restaurantNum && accepted.size > 1){
            return getNumberForRestaurant()
        }
        return accepted[rand]
    }

    /**
     * Shows the restaurant at restaurantNum without drawing a new one; the chosenRestaurant
     * listener calls it after reading the stored index.
     */
    fun pullRestaurant() {
        // A negative index, such as -1 from a draw with no agreement, ends here with the dialog
        // and leaves the card unchanged.
        if(restaurantNum < 0){
            val builder = AlertDialog.Builder(this)

            // Set the alert dialog title
            builder.setTitle("No Restaurants Found")

            // Display a message on alert dialog
            builder.setMessage("No one agrees on a restaurant")

            // Set a positive button and its click listener on alert dialog
            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
            }

            // Display the alert dialog on app interface
            builder.show()
            return
        }
        // Each field is read from the child keyed by the index: name, category, imageURL and
        // yelpURL must be strings, distance and rating must have text that parses as a Double, and
        // reviews may be absent.
        var name = restaurantSnapshotRef.child(restaurantNum.toString() + "/name").value as String
        var category =
            restaurantSnapshotRef.child(restaurantNum.toString() + "/category").value as String
        var distance = restaurantSnapshotRef.child(restaurantNum.toString() + "/distance").value
            .toString().toDouble()
        var rating = restaurantSnapshotRef.child(restaurantNum.toString() + "/rating").value
            .toString().toDouble()
        var imageURL =
            restaurantSnapshotRef.child(restaurantNum.toString() + "/imageURL").value as String
        var reviewsString = restaurantSnapshotRef.child(restaurantNum.toString() + "/reviews")
            .value?.toString()
        yelpURL = restaurantSnapshotRef.child(restaurantNum.toString() + "/yelpURL").value as String

        var nameTxt = findViewById<TextView>(R.id.nameTxt)
        var categoryTxt = findViewById<TextView>(R.id.categoryTxt)
        var distanceTxt = findViewById<TextView>(R.id.distanceTxt)
        var imgView = findViewById<ImageView>(R.id.imgView)
        var bkgView = findViewById<ImageView>(R.id.bkgView)
        var numRatingTxt = findViewById<TextView>(R.id.numRatingTxt)

        var ratingImageView = findViewById<ImageView>(R.id.ratingImageView)
        var yelpImageView = findViewById<ImageView>(R.id.yelpImageView)
        ratingImageView.visibility = View.VISIBLE
        yelpImageView.visibility = View.VISIBLE

        nameTxt.text = name
        categoryTxt.text = category

        if(reviewsString == null){
            numRatingTxt.text = "0 Ratings"
        }
        else{
            numRatingTxt.text = reviewsString + " Ratings"
        }
        if(distance > 0.0){
            // Distance is in metres at 1609.34 per mile, so 2414 becomes "1.5 miles away"; zero or
            // negative leaves the line blank.
            var d = "%.1f".format(distance/1609.34)
            distanceTxt.text = d + " miles away"
        }
        else{
            distanceTxt.text = ""
        }

        // A stored location text replaces the distance line when present.
        if(restaurantSnapshotRef.child(restaurantNum.toString() + "/location").exists()){
            distanceTxt.text = restaurantSnapshotRef.child(restaurantNum.toString() + "/location").value as String
        }

        // Only an exact 0.0 gets the empty stars; every other bucket is half-open, so 0.5 shows
        // one star, 3.7 shows three and a half, and 5.0 or more shows five.
        if(rating == 0.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_0)
        }
        else if(rating < 1.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_1)
        }
        else if(rating < 2.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_1_half)
        }
        else if(rating < 2.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_2)
        }
        else if(rating < 3.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_2_half)
        }
        else if(rating < 3.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_3)
        }
        else if(rating < 4.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_3_half)
        }
        else if(rating < 4.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_4)
        }
        else if(rating < 5.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_4_half)
        }
        else{
            ratingImageView.setImageResource(R.drawable.stars_extra_large_5)
        }

        // The image link is forced to https before Coil loads it into imgView.
        val imgUri = imageURL.toUri().buildUpon().scheme("https").build()
        imgView.load(imgUri)

        bkgView.visibility = View.VISIBLE
    }

    /**
     * Draws a new index with getNumberForRestaurant, stores it in restaurantNum and fills the
     * card. It writes nothing to the database, so other devices see only the final index that the
     * random button writes.
     */
    fun getRandomRestaurant(){
        restaurantNum = getNumberForRestaurant()
        if(restaurantNum < 0){
            val builder = AlertDialog.Builder(this)

            // Set the alert dialog title
            builder.setTitle("No Restaurants Found")

            // Display a message on alert dialog
            builder.setMessage("No one agrees on a restaurant")

            // Set a positive button and its click listener on alert dialog
            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
            }

            // Display the alert dialog on app interface
            builder.show()


            return
        }
        // These reads and view updates match pullRestaurant, so any change to the card's fields or
        // layout needs the same edit in both.
        var name = restaurantSnapshotRef.child(restaurantNum.toString() + "/name").value as String
        var category = restaurantSnapshotRef.child(restaurantNum.toString() + "/category").value as String
        var distance = restaurantSnapshotRef.child(restaurantNum.toString() + "/distance").value
            .toString().toDouble()
        var rating = restaurantSnapshotRef.child(restaurantNum.toString() + "/rating").value
            .toString().toDouble()
        var imageURL = restaurantSnapshotRef.child(restaurantNum.toString() + "/imageURL").value as String
        var reviewsString = restaurantSnapshotRef.child(restaurantNum.toString() + "/reviews")
            .value?.toString()
        yelpURL = restaurantSnapshotRef.child(restaurantNum.toString() + "/yelpURL").value as String

        var nameTxt = findViewById<TextView>(R.id.nameTxt)
        var categoryTxt = findViewById<TextView>(R.id.categoryTxt)
        var distanceTxt = findViewById<TextView>(R.id.distanceTxt)
        var imgView = findViewById<ImageView>(R.id.imgView)
        var bkgView = findViewById<ImageView>(R.id.bkgView)
        var numRatingTxt = findViewById<TextView>(R.id.numRatingTxt)

        var ratingImageView = findViewById<ImageView>(R.id.ratingImageView)
        var yelpImageView = findViewById<ImageView>(R.id.yelpImageView)
        ratingImageView.visibility = View.VISIBLE
        yelpImageView.visibility = View.VISIBLE

        nameTxt.text = name
        categoryTxt.text = category

        if(reviewsString == null){
            numRatingTxt.text = "0 Ratings"
        }
        else{
            numRatingTxt.text = reviewsString + " Ratings"
        }
        if(distance > 0.0){
            var d = "%.1f".format(distance/1609.34)
            distanceTxt.text = d + " miles away"
        }
        else{
            distanceTxt.text = ""
        }

        if(restaurantSnapshotRef.child(restaurantNum.toString() + "/location").exists()){
            distanceTxt.text = restaurantSnapshotRef.child(restaurantNum.toString() + "/location").value as String
        }

        // Uses the same half-open rating buckets as pullRestaurant.
        if(rating == 0.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_0)
        }
        else if(rating < 1.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_1)
        }
        else if(rating < 2.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_1_half)
        }
        else if(rating < 2.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_2)
        }
        else if(rating < 3.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_2_half)
        }
        else if(rating < 3.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_3)
        }
        else if(rating < 4.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_3_half)
        }
        else if(rating < 4.5){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_4)
        }
        else if(rating < 5.0){
            ratingImageView.setImageResource(R.drawable.stars_extra_large_4_half)
        }
        else{
            ratingImageView.setImageResource(R.drawable.stars_extra_large_5)
        }

        val imgUri = imageURL.toUri().buildUpon().scheme("https").build()
        imgView.load(imgUri)

        bkgView.visibility = View.VISIBLE
    }

    /**
     * Opens VotingActivity for this poll, passing the code under "code".
     */
    fun openVoting(){
        var i = Intent(this, VotingActivity::class.java)
        i.putExtra("code", code)
        startActivity(i)
    }
    /**
     * Opens VotesActivity for this poll, passing the code under "code"; tapping the participant
     * count calls it.
     */
    fun openVotes(){
        var i = Intent(this, VotesActivity::class.java)
        i.putExtra("code", code)
        startActivity(i)
    }
}
