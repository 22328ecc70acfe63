/*
 * Holds one application record (applicant, approver, state, nested records and timestamps) and
 * makes it Parcelable so it can be flattened into a Parcel and rebuilt from one. writeToParcel
 * writes the fields in a fixed order and the secondary constructor reads them back in exactly that
 * order, so any added, removed or reordered field must change in both places together. CREATOR
 * rebuilds instances through that constructor.
 */
package com.velmebex.express.amazon.packing.data.model

import android.os.Parcel
import android.os.Parcelable

data class PackingApplyItem(
    val id: Int,
    val ka_info_id: String?,
    val region_type: Int,
    val applicant_name: String?,
    val applicant_phone: String?,
    val ka_profile_id: String?,
    val approver_name: String?,
    val approver_phone: String?,
    val state: Int,
    val state_name: String?,
    val record_list: ArrayList<RecordList>,
    val remark: String?,
    val replenishment: Boolean?,
    val replenishment_application: PackingApplyItem?,
    val approved_at: Double,
    val refused_at: Double,
    val revoked_at: Double,
    val confirm_at: Double,
    val created_at: Double,
    val updated_at: Double
) : Parcelable {
    // Reads the fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readArrayList(RecordList::class.java.classLoader) as ArrayList<RecordList>,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(PackingApplyItem::class.java.classLoader),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ka_info_id)
        parcel.writeInt(region_type)
        parcel.writeString(applicant_name)
        parcel.writeString(applicant_phone)
        parcel.writeString(ka_profile_id)
        parcel.writeString(approver_name)
        parcel.writeString(approver_phone)
        parcel.writeInt(state)
        parcel.writeString(state_name)
        // Written as a generic list; the reader restores it with readArrayList using RecordList's
        // class loader, so each element must be a value Parcel can write.
        parcel.writeList(record_list as List<Any?>)
        parcel.writeString(remark)
        // writeValue also records a type tag, so a null replenishment is kept and comes back as
        // null through readValue and the as? Boolean cast.
        parcel.writeValue(replenishment)
        // The nested item is written with this same method, so a chain of replenishment
        // applications is flattened recursively; a null reference reads back as null.
        parcel.writeParcelable(replenishment_application, 0)
        parcel.writeDouble(approved_at)
        parcel.writeDouble(refused_at)
        parcel.writeDouble(revoked_at)
        parcel.writeDouble(confirm_at)
        parcel.writeDouble(created_at)
        parcel.writeDouble(updated_at)
    }

    /**
     * Zero means the flattened content carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackingApplyItem> {
        override fun createFromParcel(parcel: Parcel): PackingApplyItem {
            return PackingApplyItem(parcel)
        }

        /**
         * The slots start as null, which the nullable element type allows.
         */
        override fun newArray(size: Int): Array<PackingApplyItem?> {
            return arrayOfNulls(size)
        }
    }

}
