/*
 * Health-map status model that Gson reads from JSON through its annotations and that Android
 * passes between components as a Parcelable. Values are parcelled by position with no keys, so
 * adding or reordering a property needs matching changes in writeToParcel and createFromParcel.
 */
package br.com.norleno.core.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HealthMap(
    @SerializedName("hasHealthMap")
    val hasHealthMap: Boolean,
    @SerializedName("isFirstAccessHealthMap")
    val isFirstAccessHealthMap: Boolean,
    @SerializedName("isLongevidadeClient")
    val isLongevityClient: Boolean,
    @SerializedName("healthMapPdfBase64")
    val healthMapPdfBase64: String?,
    val healthMapPdfUri: Uri?,
    @SerializedName("healthMapPdfDate")
    val healthMapPdfDate: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(if (hasHealthMap) 1 else 0)
        dest.writeInt(if (isFirstAccessHealthMap) 1 else 0)
        dest.writeInt(if (isLongevityClient) 1 else 0)
        dest.writeString(healthMapPdfBase64)
        // The nullable Uri is written as a nested Parcelable and restored using this class's class
        // loader.
        dest.writeParcelable(healthMapPdfUri, flags)
        dest.writeString(healthMapPdfDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HealthMap> {
        override fun createFromParcel(parcel: Parcel): HealthMap {
            // Fields are read in the same order writeToParcel writes them
            return HealthMap(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable(HealthMap::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HealthMap?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable framework
         * looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HealthMap> = Creator()
    }
}
