/*
 * Checks that VotesActivity lists each restaurant with its yes count; rows() opens the activity
 * for a poll code and reads each laid-out row.
 */
package com.dordetor.joint

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VotesActivityTest {

    private fun rows(code: String): List<String> {
        val votes = TestPolls.start(VotesActivity::class.java, code)
        val table = votes.findViewById<RecyclerView>(R.id.votePollTable)
        // Rows are only added when the RecyclerView is measured and laid out, so a pass is forced.
        table.measure(0, 0)
        table.layout(0, 0, 1080, 1920)
        return (0 until table.childCount).map {
            val row = table.getChildAt(it)
            row.findViewById<TextView>(R.id.voteNameTxt).text.toString() + ": " +
                row.findViewById<TextView>(R.id.voteNumTxt).text
        }
    }

    @Test
    fun countsTheYesVotesOfEachRestaurant() {
        TestPolls.putPoll("TALLY", mapOf("a" to listOf(true, false, true), "b" to listOf(true, true, false)))
        TestPolls.putPoll("EMPTY")

        val (first, second, third) = TestPolls.names
        // Voter a says yes to restaurants 0 and 2, b to 0 and 1, giving 2, 1, 1.
        assertEquals(listOf("$first: 2 Votes", "$second: 1 Vote", "$third: 1 Vote"), rows("TALLY"))
        assertEquals(listOf("$first: 0 Votes", "$second: 0 Votes", "$third: 0 Votes"), rows("EMPTY"))
    }
}
