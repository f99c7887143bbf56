// Stand-in for the Firebase SDK's Kotlin entry point, which can't be had here: the receiver of
// Firebase.database (stubs/firebase/com/google/firebase/database/ktx/Database.kt).
package com.google.firebase.ktx

object Firebase
