/*
 * Crosses screens as a Parcelable, so the short-delivery count typed into lessReplenishmentNum
 * travels with the line it belongs to.
 */
package com.velmebex.express.amazon.packing.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One material line of an application (record_list). lessReplenishmentNum is not sent by the
 * server: it holds the missing count the user enters when reporting a short delivery.
 */
data class RecordList(
    val packaging_materials_id: Int,
    val material_name: String?,
    val image_url: String?,
    val tax_price: Int,
    val applicant_num: Int,
    val total_price: Int,
    var lessReplenishmentNum: Int = 0
) : Parcelable {
    // Reads the fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The order here is the contract with the Parcel constructor: adding or moving a field means
     * changing both in step, or every later read shifts onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(packaging_materials_id)
        parcel.writeString(material_name)
        parcel.writeString(image_url)
        parcel.writeInt(tax_price)
        parcel.writeInt(applicant_num)
        parcel.writeInt(total_price)
        parcel.writeInt(lessReplenishmentNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field Android looks up when rebuilding a
     * RecordList from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RecordList> {
        override fun createFromParcel(parcel: Parcel): RecordList {
            return RecordList(parcel)
        }

        override fun newArray(size: Int): Array<RecordList?> {
            return arrayOfNulls(size)
        }
    }
}
