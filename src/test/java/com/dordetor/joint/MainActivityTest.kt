/*
 * Clicks each menu button of MainActivity, and the restaurant button of ChoosePollActivity, and
 * checks which activity class each one starts.
 */
package com.dordetor.joint

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun eachMenuButtonStartsItsScreen() {
        val main = TestPolls.start(MainActivity::class.java)
        val screens = mapOf(
            R.id.recentsBtn to RecentsActivity::class.java,
            R.id.settingsBtn to SettingsActivity::class.java,
            R.id.createPollBtn to CreateRestaurantPollActivity::class.java,
            R.id.joinPollBtn to JoinPollActivity::class.java
        )
        for ((button, screen) in screens) {
            main.findViewById<android.view.View>(button).performClick()
            // nextStartedActivity consumes the intent it returns, so each round reads only the
            // intent its own click produced.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun choosePollRestaurantButtonStartsCreation() {
        val choose = TestPolls.start(ChoosePollActivity::class.java)
        choose.findViewById<Button>(R.id.restaurantBtn).performClick()
        assertEquals(CreateRestaurantPollActivity::class.java.name, shadowOf(choose).nextStartedActivity.component!!.className)
    }
}
