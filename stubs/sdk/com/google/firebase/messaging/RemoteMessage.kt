// Stand-in for Firebase's RemoteMessage (the real SDK needs Google's servers): a data message a run constructs.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
