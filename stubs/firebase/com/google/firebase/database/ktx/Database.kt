// Stand-in for the Firebase Realtime Database's Kotlin extension: the one in-memory database of
// this process (stubs/firebase/com/google/firebase/database/FirebaseDatabase.kt).
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.instance
