/*
 * Shows the poll-type choice screen without an action bar, and a tap on the restaurant button
 * starts CreateRestaurantPollActivity.
 */
package com.dordetor.joint

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class ChoosePollActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.choose_poll)

        val restaurantsBtn = findViewById<Button>(R.id.restaurantBtn)

        restaurantsBtn.setOnClickListener {
            openCreateRestaurant()
        }
    }

    /**
     * Starts the new activity on top of this one, so pressing back returns to this choice screen.
     */
    fun openCreateRestaurant() {
        val intent = Intent(this, CreateRestaurantPollActivity::class.java)
        startActivity(intent)
    }
}
