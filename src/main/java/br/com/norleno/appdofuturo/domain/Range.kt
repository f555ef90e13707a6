/*
 * Holds an integer range from JSON and flattens it into a Parcel as two ints.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Range(
    @SerializedName("maxValue")
    val maxValue: Int,
    @SerializedName("minValue")
    val minValue: Int
) : Parcelable {
    /**
     * Reads maxValue first, to match writeToParcel, and swapping either side would silently
     * exchange the bounds. Nothing checks that minValue is at most maxValue.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxValue)
        parcel.writeInt(minValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Range> {
        override fun createFromParcel(parcel: Parcel): Range {
            return Range(parcel)
        }

        override fun newArray(size: Int): Array<Range?> {
            return arrayOfNulls(size)
        }
    }
}
