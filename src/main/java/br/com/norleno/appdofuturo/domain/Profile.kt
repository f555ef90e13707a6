/*
 * Holds one profile, read from JSON by Gson and passed between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them: id, alias,
 * then the optional file list.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Class which represents a single Profile entity.
 */
data class Profile(
    @SerializedName("customerFilesId")
    val customerFilesId: String,
    @SerializedName("alias")
    val alias: String? = null,
    @SerializedName("files")
    val files: List<File>? = null
) : Parcelable {
    /**
     * customerFilesId is asserted non-null, so a parcel that writeToParcel did not produce can
     * throw here. The size int is read before any File record.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<File>().createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerFilesId)
        parcel.writeString(alias)
        // Presence flag, then size and each file
        if (files == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(files.size)
            for (file in files) {
                file.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            return Profile(parcel)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }
}
