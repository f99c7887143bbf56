/*
 * Checks that the join button follows the code field. It is enabled only when the text names an
 * existing poll, input is cut to five characters, and a click opens PollMenuActivity with that
 * code.
 */
package com.dordetor.joint

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinPollActivityTest {

    @Test
    fun joinIsEnabledOnlyForTheCodeOfAPoll() {
        TestPolls.putPoll("JOIN1")
        val join = TestPolls.start(JoinPollActivity::class.java)
        val codeTxt = join.findViewById<EditText>(R.id.codeTxtField)
        val joinBtn = join.findViewById<Button>(R.id.joinBtn)

        codeTxt.setText("NOPOL")
        // Idling lets the work queued by the text change run before the button is checked.
        TestPolls.idle()
        assertFalse(joinBtn.isEnabled)

        // Six characters are cut to the first five, which here form an existing code.
        codeTxt.setText("JOIN1X")
        TestPolls.idle()
        assertEquals("JOIN1", codeTxt.text.toString())
        assertTrue(joinBtn.isEnabled)

        codeTxt.setText("JOIN")
        TestPolls.idle()
        assertFalse(joinBtn.isEnabled)

        codeTxt.setText("JOIN1")
        TestPolls.idle()
        joinBtn.performClick()
        val started = shadowOf(join).nextStartedActivity
        assertEquals(PollMenuActivity::class.java.name, started.component!!.className)
        assertEquals("JOIN1", started.getStringExtra("code"))
    }
}
