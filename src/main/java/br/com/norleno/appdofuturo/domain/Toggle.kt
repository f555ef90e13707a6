/*
 * Holds an enabled flag and a minVersionAndroid string, read from JSON and carried in a Parcel.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Toggle(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("minVersionAndroid")
    val minVersionAndroid: String
) : Parcelable {
    /**
     * The boolean travels as an int: it is written as 1 or 0 and read back as true for any nonzero
     * value. minVersionAndroid is asserted non-null on read.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(minVersionAndroid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Toggle> {
        override fun createFromParcel(parcel: Parcel): Toggle {
            return Toggle(parcel)
        }

        override fun newArray(size: Int): Array<Toggle?> {
            return arrayOfNulls(size)
        }
    }
}
