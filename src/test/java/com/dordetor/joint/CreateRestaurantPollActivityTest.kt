/*
 * Runs CreateRestaurantPollActivity against the HttpServer that YelpSearchStandIn.start serves at
 * yelp_api_url, started before each test and stopped after. A successful creation is checked
 * through the stored poll and the PollMenuActivity it opens. Failures are checked by the toast
 * text, by no activity being started, and by the polls node staying unchanged.
 */
package com.dordetor.joint

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import yelp.YelpSearchStandIn

@RunWith(RobolectricTestRunner::class)
class CreateRestaurantPollActivityTest {
    private lateinit var yelp: HttpServer

    @Before
    fun startYelp() {
        yelp = YelpSearchStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.yelp_api_url))
    }

    @After
    fun stopYelp() = yelp.stop(0)

    /** Fills the fields and clicks create, then waits for the search to end. */
    private fun create(name: String, location: String): CreateRestaurantPollActivity {
        val create = TestPolls.start(CreateRestaurantPollActivity::class.java)
        create.findViewById<EditText>(R.id.nameTxtField).setText(name)
        create.findViewById<EditText>(R.id.locationTxtField).setText(location)
        val createBtn = create.findViewById<Button>(R.id.createBtn)
        createBtn.performClick()
        // Validation failures never disable the button, so for them the loop ends at once.
        // Otherwise it waits up to 10 seconds for the background search, idling the main looper
        // each round so the runOnUiThread block that re-enables the button can run.
        val end = System.currentTimeMillis() + 10_000
        while (!createBtn.isEnabled && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            TestPolls.idle()
        }
        return create
    }

    @Test
    fun createsThePollFromTheSearchAndOpensItsMenu() {
        val create = create("Team lunch", "boston, MA")

        assertTrue(create.isFinishing)
        val started = shadowOf(create).nextStartedActivity
        assertEquals(PollMenuActivity::class.java.name, started.component!!.className)
        val code = started.getStringExtra("code")!!
        assertTrue(code.matches(Regex("[A-Z0-9]{5}")))
        // Restaurants 0 and 2 keep the search's order, and the review count reads back as a Long.
        assertEquals("Harbor Lobster Shack", TestPolls.read("polls/$code/restaurants/0/name"))
        assertEquals(4.5, TestPolls.read("polls/$code/restaurants/0/rating"))
        assertEquals(1312L, TestPolls.read("polls/$code/restaurants/0/reviews"))
        assertEquals("Ramen", TestPolls.read("polls/$code/restaurants/2/category"))
        // Exactly three restaurants were stored for this location.
        assertNull(TestPolls.read("polls/$code/restaurants/3"))

        val menu = TestPolls.start(PollMenuActivity::class.java, code)
        assertEquals("Team lunch", menu.findViewById<TextView>(R.id.titleTxt).text.toString())
        assertEquals("Code: $code", menu.findViewById<TextView>(R.id.codeTxt).text.toString())
        // The new poll starts with lockedIn false, which leaves the random button enabled.
        assertTrue(menu.findViewById<Button>(R.id.randomBtn).isEnabled)
    }

    @Test
    fun writesNothingAndSaysWhyWhenItCannotCreate() {
        // Snapshot of every poll before the attempts. The last assertion compares against it to
        // prove no attempt wrote anything.
        val polls = TestPolls.read("polls")
        val cases = listOf(
            Triple("", "Boston", "Enter a name for the poll"),
            Triple("Lunch", " ", "Enter a location"),
            Triple("Lunch", "Nowhere", "No restaurants found in Nowhere")
        )
        for ((name, location, message) in cases) {
            val create = create(name, location)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(create).nextStartedActivity)
        }

        // With the server stopped the request fails, the exception becomes null, and the failure
        // toast shows.
        yelp.stop(0)
        create("Lunch", "Boston")
        assertEquals("The restaurant search failed", ShadowToast.getTextOfLatestToast())
        assertEquals(polls, TestPolls.read("polls"))
    }
}
