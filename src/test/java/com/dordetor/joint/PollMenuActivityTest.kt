/*
 * Exercises PollMenuActivity on polls written by TestPolls.putPoll. It covers what the menu shows
 * and records on opening, how a random pick spreads to every open menu of the same poll, and which
 * restaurants a pick may land on. It also covers what happens when one restaurant or none
 * qualifies. Each test uses its own code because the database is shared across the process. Timed
 * steps advance the main looper's clock by 3750 ms instead of sleeping.
 */
package com.dordetor.joint

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PollMenuActivityTest {

    @Before
    fun device() {
        // Sets the ANDROID_ID the activity reads to menu-device, so visits land under
        // users/menu-device.
        TestPolls.setDevice("menu-device")
    }

    private fun text(menu: PollMenuActivity, id: Int) = menu.findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePollRecordsTheVisitAndOpensItsScreens() {
        TestPolls.putPoll("MENU1", mapOf("someone" to listOf(true, true, false)))
        val menu = TestPolls.start(PollMenuActivity::class.java, "MENU1")

        assertEquals("Friday dinner", text(menu, R.id.titleTxt))
        assertEquals("Code: MENU1", text(menu, R.id.codeTxt))
        // One voter, "someone", counts as one participant, shown in the singular.
        assertEquals("• 1 Participant", text(menu, R.id.votesTxt))
        assertTrue(menu.findViewById<Button>(R.id.randomBtn).isEnabled)
        // The visit is stored as a number under the device and code.
        assertTrue(TestPolls.read("users/menu-device/MENU1") is Long)

        menu.findViewById<ImageButton>(R.id.shareBtn).performClick()
        // The share button starts a chooser, and the share intent itself is carried inside it as
        // EXTRA_INTENT.
        val share = shadowOf(menu).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("MENU1"))

        menu.findViewById<Button>(R.id.voteBtn).performClick()
        val voting = shadowOf(menu).nextStartedActivity
        assertEquals(VotingActivity::class.java.name, voting.component!!.className)
        assertEquals("MENU1", voting.getStringExtra("code"))

        menu.findViewById<TextView>(R.id.votesTxt).performClick()
        val votes = shadowOf(menu).nextStartedActivity
        assertEquals(VotesActivity::class.java.name, votes.component!!.className)
        assertEquals("MENU1", votes.getStringExtra("code"))
    }

    @Test
    fun randomPickIsSharedWithEveryOpenMenu() {
        TestPolls.putPoll("SPIN1")
        val picker = TestPolls.start(PollMenuActivity::class.java, "SPIN1")
        val other = TestPolls.start(PollMenuActivity::class.java, "SPIN1")

        picker.findViewById<Button>(R.id.randomBtn).performClick()
        TestPolls.idle()
        // The second menu learns that a pick has started only through the database, once the
        // looper is idled.
        assertEquals("Picking a Restaurant...", other.findViewById<Button>(R.id.randomBtn).text)

        // Advances the main looper's clock so the timed pick completes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3750))
        assertEquals(false, TestPolls.read("polls/SPIN1/chosenRestaurant/picking"))
        val number = (TestPolls.read("polls/SPIN1/chosenRestaurant/number") as Long).toInt()
        assertEquals("Restaurant Chosen", other.findViewById<Button>(R.id.randomBtn).text)
        assertFalse(other.findViewById<Button>(R.id.randomBtn).isEnabled)
        assertEquals(TestPolls.names[number], text(other, R.id.nameTxt))
        assertEquals(TestPolls.names[number], text(picker, R.id.nameTxt))
        // Restaurant i of putPoll is (i + 1) * 1609.34 away, so the chosen number shows as number
        // + 1 miles.
        assertEquals("${number + 1}.0 miles away", text(other, R.id.distanceTxt))
    }

    @Test
    fun aLeftMenuNoLongerUnlocksThePickOnVoteChanges() {
        TestPolls.putPoll("LEFT1")
        // This menu is opened and then taken through pause, stop and destroy, so only listeners
        // kept past destroy could still react.
        TestPolls.startController(PollMenuActivity::class.java, "LEFT1").pause().stop().destroy()
        // Locks the pick as a finished choice would.
        TestPolls.database.child("polls/LEFT1/chosenRestaurant").setValue(mapOf("lockedIn" to true, "picking" to false, "number" to 0))

        TestPolls.database.child("polls/LEFT1/votes/someone").setValue(listOf(true, true, true))
        TestPolls.idle()

        // The vote change must leave the lock in place.
        assertEquals(true, TestPolls.read("polls/LEFT1/chosenRestaurant/lockedIn"))
    }

    @Test
    fun aRestaurantWithANoVoteIsNeverPicked() {
        // Voter a said no to restaurant 1, so only 0 and 2 remain eligible.
        TestPolls.putPoll("NOVT1", mapOf("a" to listOf(true, false, true), "b" to listOf(true, true, true)))
        val menu = TestPolls.start(PollMenuActivity::class.java, "NOVT1")

        repeat(30) {
            val previous = menu.restaurantNum
            menu.restaurantNum = menu.getNumberForRestaurant()
            // With two eligible restaurants and no repeats allowed, the draws must alternate
            // between 0 and 2.
            assertNotEquals(1, menu.restaurantNum)
            // Each draw of a spin moves to another accepted restaurant.
            assertNotEquals(previous, menu.restaurantNum)
        }
        assertFalse(menu.err)
    }

    @Test
    fun onlyOneAcceptedRestaurantIsPickedWithoutASpin() {
        // Only restaurant 0 has no no-vote.
        TestPolls.putPoll("ONE01", mapOf("a" to listOf(true, false, false)))
        val menu = TestPolls.start(PollMenuActivity::class.java, "ONE01")
        // As after an earlier pick of the same restaurant
        menu.restaurantNum = 0

        menu.findViewById<Button>(R.id.randomBtn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3750))

        assertEquals(0, menu.restaurantNum)
        assertEquals(TestPolls.names[0], text(menu, R.id.nameTxt))
        // No picking flag is written, which shows the single eligible restaurant was chosen
        // without a spin.
        assertEquals(null, TestPolls.read("polls/ONE01/chosenRestaurant/picking"))
    }

    @Test
    fun noAcceptedRestaurantShowsTheDialog() {
        // Every restaurant has at least one no: restaurant 0 from a, and restaurants 1 and 2 from
        // b.
        TestPolls.putPoll("NONE1", mapOf("a" to listOf(false, true, true), "b" to listOf(true, false, false)))
        val menu = TestPolls.start(PollMenuActivity::class.java, "NONE1")

        menu.findViewById<Button>(R.id.randomBtn).performClick()
        TestPolls.idle()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("No Restaurants Found", shadowOf(dialog).title)
        assertEquals(null, TestPolls.read("polls/NONE1/chosenRestaurant/picking"))
    }
}
