/*
 * Wraps an optional DeadSystem, which Gson binds to the JSON key "fullSystem", so it can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step: an int presence flag comes first, then the nested system's own data. CREATOR sends
 * reading back through that constructor.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Wrapper holding a [DeadSystem] under the inner object "fullSystem".
 */
data class FullDeadSystem(
    @SerializedName("fullSystem")
    var deadSystem: DeadSystem? = null
) : Parcelable {
    /**
     * A flag of 0 gives null, and any other value reads the nested system from the bytes that
     * follow.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcelableCreator<DeadSystem>().createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val system = deadSystem
        // Presence flag followed by the nested system, if any
        if (system == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            system.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FullDeadSystem> {
        override fun createFromParcel(parcel: Parcel): FullDeadSystem {
            return FullDeadSystem(parcel)
        }

        override fun newArray(size: Int): Array<FullDeadSystem?> {
            return arrayOfNulls(size)
        }
    }
}
