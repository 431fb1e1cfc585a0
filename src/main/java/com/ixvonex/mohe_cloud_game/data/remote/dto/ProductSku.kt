/*
 * Carries a coin package between screens as a Parcelable, written and read one field at a time in
 * a fixed order.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A coin package: price in cents buys coin coins.
 */
data class ProductSku(
    val id: Int = 0,
    val name: String = "",
    val price: Int = 0,
    val coin: Int = 0,
    val image: List<String> = emptyList()
) : Parcelable {
    /**
     * The write order (id, name, price, coin, image) must match the read order in createFromParcel
     * exactly, or the values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(price)
        dest.writeInt(coin)
        dest.writeStringList(image)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProductSku> {
        /**
         * A null name or a null image list read back becomes empty.
         */
        override fun createFromParcel(source: Parcel) =
            ProductSku(source.readInt(), source.readString().orEmpty(), source.readInt(), source.readInt(), source.createStringArrayList().orEmpty())

        override fun newArray(size: Int) = arrayOfNulls<ProductSku>(size)
    }
}
