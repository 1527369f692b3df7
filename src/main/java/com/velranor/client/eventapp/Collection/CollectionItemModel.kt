/*
 * Carries one collected item between screens as a Parcelable. A Parcel holds values without names,
 * so writeToParcel and createFromParcel must keep the same field order and types. A new field has
 * to be added at the same place in both.
 */
package com.velranor.client.eventapp.Collection

import android.os.Parcel
import android.os.Parcelable

/**
 * One collected item as the server lists it; passed to CollectedItemDetails under "collection_item".
 */
data class CollectionItemModel(
    val id: Int,
    val username: String,
    val user_id: Int,
    val title: String,
    val description: String,
    val condition: String,
    val categoryId: Int,
    val categoryName: String,
    val location: String,
    val date: String,
    val status: String,
    val requestedBy: String?,
    val images: List<String>,
    val phone: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(username)
        parcel.writeInt(user_id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(condition)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(location)
        parcel.writeString(date)
        parcel.writeString(status)
        // requestedBy is the only nullable field and is read back without !!; every other string
        // is read with !!, so a null there throws.
        parcel.writeString(requestedBy)
        parcel.writeStringList(images)
        parcel.writeString(phone)
    }

    /**
     * 0 means the object holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CollectionItemModel> {
        override fun createFromParcel(parcel: Parcel) = CollectionItemModel(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.createStringArrayList()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<CollectionItemModel?> = arrayOfNulls(size)
    }
}
