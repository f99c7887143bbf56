/*
 * Checks that RecentsActivity lists the polls this device opened, newest first, with each poll's
 * name, code and participant count. It also checks that a row's open button starts
 * PollMenuActivity with that row's code.
 */
package com.dordetor.joint

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecentsActivityTest {

    private fun table(): RecyclerView {
        val table = TestPolls.start(RecentsActivity::class.java).findViewById<RecyclerView>(R.id.recentPollTable)
        // RecyclerView creates its row views only during layout, so the table is measured and laid
        // out at 1080 by 1920 before its children are read.
        table.measure(0, 0)
        table.layout(0, 0, 1080, 1920)
        return table
    }

    @Test
    fun listsTheOpenedPollsLatestFirst() {
        TestPolls.setDevice("recents-device")
        // A new device ID has no visits yet, so the list starts empty.
        assertEquals(0, table().adapter!!.itemCount)

        TestPolls.putPoll("OLDER", mapOf("a" to listOf(true, true, true)))
        // NEWER has two voters and OLDER one, which the participant labels check.
        TestPolls.putPoll("NEWER", mapOf("a" to listOf(true, true, true), "b" to listOf(false, true, true)))
        TestPolls.start(PollMenuActivity::class.java, "OLDER")
        Thread.sleep(1100) // the visits are stored in whole seconds
        TestPolls.start(PollMenuActivity::class.java, "NEWER")

        val table = table()
        val rows = (0 until table.childCount).map { table.getChildAt(it) }
        fun text(row: Int, id: Int) = rows[row].findViewById<TextView>(id).text.toString()
        assertEquals(2, rows.size)
        assertEquals("Code: NEWER", text(0, R.id.rCodeTxt))
        assertEquals("• 2 Participants", text(0, R.id.rVotesTxt))
        assertEquals("Code: OLDER", text(1, R.id.rCodeTxt))
        assertEquals("Friday dinner", text(1, R.id.rNameTxt))
        assertEquals("• 1 Participant", text(1, R.id.rVotesTxt))

        rows[1].findViewById<Button>(R.id.openPollBtn).performClick()
        val started = shadowOf(table.context as RecentsActivity).nextStartedActivity
        assertEquals(PollMenuActivity::class.java.name, started.component!!.className)
        assertEquals("OLDER", started.getStringExtra("code"))
    }
}
