package com.dordetor.joint

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

class JoinPollActivity: AppCompatActivity() {
    lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.join_poll)

        val codeTxt = findViewById<EditText>(R.id.codeTxtField)
        val joinBtn = findViewById<Button>(R.id.joinBtn)

        // Starts disabled and is enabled only after a 5-character code is found in the database.
        joinBtn.isEnabled = false

        databaseRef = Firebase.database.reference

        codeTxt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (codeTxt.text.length  > 5) {
                    //If the code box has more than 5 characters
                    //then keep only the first 5 characters
                    var code = ""
                    var i = 0
                    for (char in codeTxt.text) {
                        if (i < 5) {
                            code += char
                            i++
                        }
                    }
                    // Setting the text runs afterTextChanged again on the cut text. For example,
                    // pasting "ABCDEF" leaves "ABCDE".
                    codeTxt.setText(code)
                    // setText resets the cursor, so it is placed after the last kept character.
                    codeTxt.setSelection(code.length)
                }

                if (codeTxt.text.length == 5) {
                    //If the code box has 5 characters
                    //search for the code in the
                    //database, and if it is
                    //there, then enable the button
                    val code = codeTxt.text.toString()
                    databaseRef.child("polls/$code").get()
                        .addOnSuccessListener {
                            // A code is accepted only if its poll node has at least one child. An
                            // absent or empty node keeps the button disabled. An answer for a code
                            // that has since been edited leaves the button as it is.
                            if (codeTxt.text.toString() == code)
                                joinBtn.isEnabled = it.childrenCount > 0
                        }.addOnFailureListener {
                            // A failed read is treated the same as a missing code.
                            joinBtn.isEnabled = false
                        }
                } else {
                    //If its not 5 characters disable
                    //the button until the condition
                    //changes
                    joinBtn.isEnabled = false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        joinBtn.setOnClickListener {
            openPoll(codeTxt.text.toString())
        }

    }

    /**
     * The code goes under the "code" extra, the same key PollAdapter uses when it opens
     * PollMenuActivity.
     */
    fun openPoll(code: String) {
        val intent = Intent(this, PollMenuActivity::class.java)
        intent.putExtra("code", code)

        startActivity(intent)
    }
}
