package com.dordetor.joint

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date

/**
 * The passed list is sorted and appended in place, so the caller's list changes with the adapter.
 */
class PollAdapter(private val polls: MutableList<PollObject>): RecyclerView.Adapter<PollAdapter.PollViewHolder>() {
    class PollViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * This compares the polls date, which is the epoch time the user last viewed the poll
     * Polls with a recent time will go to the top of the list.
     */
    fun sortAndRefresh() {
        /**
         * Sorting is skipped for zero or one poll, but the refresh always runs.
         */
        if (polls.size > 1)
        /**
         * Newest date goes first. The sort is stable, so polls with equal dates keep their current
         * order.
         */
        polls.sortByDescending {
            it.date
        }
        notifyDataSetChanged()
    }

    fun addPoll(poll: PollObject) {
        polls.add(poll)
        sortAndRefresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.table_cell,
            parent, false
        )
        return PollViewHolder(itemView)
    }

    //Returns the number of items to be added in
    override fun getItemCount(): Int {
        return polls.size
    }

    override fun onBindViewHolder(holder: PollViewHolder, position: Int) {
        val currentPoll = polls[position]

        val pollView = holder.itemView
        val nameTxt = pollView.findViewById<TextView>(R.id.rNameTxt)
        val codeTxt = pollView.findViewById<TextView>(R.id.rCodeTxt)
        val votesTxt = pollView.findViewById<TextView>(R.id.rVotesTxt)
        val openPollBtn = pollView.findViewById<Button>(R.id.openPollBtn)

        nameTxt.text = currentPoll.name
        codeTxt.text = "Code: ${currentPoll.code}"

        // Only exactly one gets the singular, so zero reads "0 Participants".
        if (currentPoll.participants == 1)
            votesTxt.text = "\u2022 ${currentPoll.participants} Participant"
        else
            votesTxt.text = "\u2022 ${currentPoll.participants} Participants"

        //If the button is clicked we can bring the user to the poll menu
        //and change the date of the poll
        openPollBtn.setOnClickListener {
            // Epoch seconds as Int. For example, 1,700,000,000,000 ms is stored as 1,700,000,000.
            currentPoll.date = (Date().time / 1000).toInt()
            // Moves the opened poll to the top of the list before the poll menu opens.
            sortAndRefresh()

            val intent = Intent(pollView.context, PollMenuActivity::class.java)
            intent.putExtra("code", currentPoll.code)

            holder.itemView.context.startActivity(intent)
        }
    }
}
