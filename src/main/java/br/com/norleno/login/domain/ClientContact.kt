/*
 * Holds one client contact, a type, area code, phone number, email and masked text, and can be
 * passed between components either as a Parcelable or as a Serializable. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package br.com.norleno.login.domain

import android.os.Parcel
import android.os.Parcelable

import br.com.norleno.login.domain.enums.ContactTypeEnum

import java.io.Serializable

data class ClientContact(
    var type: ContactTypeEnum? = null,
    var ddd: Int = 0,
    var phone: Int = 0,
    var email: String = "",
    var hiddenContact: String = ""
) : Parcelable, Serializable {

    /**
     * A leading int works as a null flag: 0 means the type was null and no name follows, otherwise
     * the enum name is read and resolved with valueOf.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ContactTypeEnum.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a null type writes only 0, and an EMAIL-like value writes 1 followed by its
        // name.
        type?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        parcel.writeInt(ddd)
        parcel.writeInt(phone)
        parcel.writeString(email)
        parcel.writeString(hiddenContact)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin exposes it as the static CREATOR field that
     * Android's Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<ClientContact> {
        override fun createFromParcel(parcel: Parcel): ClientContact {
            return ClientContact(parcel)
        }

        override fun newArray(size: Int): Array<ClientContact?> {
            return arrayOfNulls(size)
        }
    }
}
