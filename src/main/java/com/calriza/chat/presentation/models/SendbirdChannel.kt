/*
 * Carries a channel URL through a Parcel by writing and reading it as one string.
 */
package com.calriza.chat.presentation.models

import android.os.Parcel
import android.os.Parcelable

data class SendbirdChannel(val url: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<SendbirdChannel> {
        override fun createFromParcel(source: Parcel): SendbirdChannel {
            // The URL is the only value written, so it is read first here; a null string from the
            // parcel throws.
            return SendbirdChannel(source.readString()!!)
        }

        override fun newArray(size: Int): Array<SendbirdChannel?> {
            return arrayOfNulls(size)
        }
    }

}
