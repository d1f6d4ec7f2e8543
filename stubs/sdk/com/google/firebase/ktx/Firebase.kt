// Stand-in for the Firebase KTX entry point (the real SDK needs Google's servers): the receiver of the Firebase.* extensions.
package com.google.firebase.ktx

object Firebase
