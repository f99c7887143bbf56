/*
 * Loads the poll named by the intent's code and counts, for each restaurant, the voters whose
 * answer at that restaurant's number is true. It then hands the name and count pairs to
 * VoteAdapter, one row per restaurant.
 */
package com.dordetor.joint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

/**
 * One row per restaurant of the poll, in restaurant order, with how many participants voted yes
 * on it.
 */
class VotesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.votes)

        val code = intent.getStringExtra("code").toString()
        val votePollTable = findViewById<RecyclerView>(R.id.votePollTable)
        votePollTable.layoutManager = LinearLayoutManager(this)

        // The poll is read once with get(), so the counts do not refresh while the screen stays
        // open. Each voter's list is keyed "0", "1" and so on, so a restaurant's key picks out
        // that voter's answer; a false or missing answer is not counted. With a=[true,false,true]
        // and b=[true,true,true], restaurant 1 gets 1 vote and the others get 2.
        Firebase.database.reference.child("polls/" + code).get().addOnSuccessListener { poll ->
            votePollTable.adapter = VoteAdapter(poll.child("restaurants").children.map { restaurant ->
                val yes = poll.child("votes").children.count { it.child(restaurant.key!!).value == true }
                Pair(restaurant.child("name").value as String, yes)
            })
        }
    }

    /**
     * Holds a fixed list built after the load. Until then the table has no adapter and shows
     * nothing.
     */
    class VoteAdapter(private val rows: List<Pair<String, Int>>) : RecyclerView.Adapter<VoteAdapter.VoteViewHolder>() {
        class VoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VoteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vote_table_cell, parent, false)
        )

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: VoteViewHolder, position: Int) {
            val (name, yes) = rows[position]
            holder.itemView.findViewById<TextView>(R.id.voteNameTxt).text = name
            // Only exactly one gets the singular, as PollAdapter does for participants.
            holder.itemView.findViewById<TextView>(R.id.voteNumTxt).text = if (yes == 1) "1 Vote" else "$yes Votes"
        }
    }
}
