/*
 * Walks VotingActivity through a three-restaurant poll: each yes or no click moves the progress
 * on, undo steps back one, and answering the last restaurant finishes the activity and stores the
 * device's answers under polls/VOTE1/votes/voting-device. PollMenuActivity for the same poll then
 * shows one participant.
 */
package com.dordetor.joint

import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VotingActivityTest {

    @Test
    fun answersEachRestaurantThenWritesTheVotes() {
        TestPolls.setDevice("voting-device")
        TestPolls.putPoll("VOTE1")
        val voting = TestPolls.start(VotingActivity::class.java, "VOTE1")
        fun text(id: Int) = voting.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = voting.findViewById<Button>(id).performClick()

        assertEquals("1 / 3", text(R.id.progressTxt))
        assertEquals(TestPolls.names[0], text(R.id.vNameTxt))
        assertEquals("1.0 miles away", text(R.id.vDistanceTxt))
        assertEquals("0 Ratings", text(R.id.vNumRatingTxt))
        click(R.id.yesBtn)
        click(R.id.noBtn)
        assertEquals("3 / 3", text(R.id.progressTxt))
        // Yes on the first and no on the second give "3 / 3"; undo drops the no, so no then yes
        // leave the answers true, false, true.
        click(R.id.undoBtn)
        assertEquals("2 / 3", text(R.id.progressTxt))
        assertEquals(TestPolls.names[1], text(R.id.vNameTxt))
        assertEquals("10 Ratings", text(R.id.vNumRatingTxt))
        click(R.id.noBtn)
        click(R.id.yesBtn)

        assertTrue(voting.isFinishing)
        assertEquals(mapOf("0" to true, "1" to false, "2" to true), TestPolls.read("polls/VOTE1/votes/voting-device"))
        val menu = TestPolls.start(PollMenuActivity::class.java, "VOTE1")
        assertEquals("• 1 Participant", menu.findViewById<TextView>(R.id.votesTxt).text.toString())
        repeat(20) { assertNotEquals(1, menu.getNumberForRestaurant()) }
    }
}
