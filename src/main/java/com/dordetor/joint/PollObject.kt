package com.dordetor.joint

/**
 * Holds a recent poll's information for the recycler view in PollAdapter.
 */
data class PollObject (
    var name: String,
    var code: String,
    var participants: Int,
    var date: Int
)
