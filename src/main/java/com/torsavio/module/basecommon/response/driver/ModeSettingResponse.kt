/*
 * Holds a driver's order-taking settings, with each property bound by its @Json annotation to the
 * JSON key of the same name, and lets them travel in an Android Parcel. writeToParcel writes the
 * seven nullable fields in declaration order, each as a presence flag followed by the value when
 * present. Creator.createFromParcel reads them back in that same order into the constructor.
 * Because the format has no field names, the write order, the read order and the constructor order
 * must change together. The defaults of true and 0 apply only when an argument is omitted at
 * construction.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 *  Description:  接单设置
 */
data class ModeSettingResponse(
    /**
     * 滴滴接单开关
     */
    @Json(name = "filterOrderStatusDidiEnable")
    var filterOrderStatusDidiEnable: Boolean? = true,

    /**
     * 滴滴普通单
     * 0 专车拼车单不自动抢单
     * 1 拼车单自动抢单
     * 2 专车拼车单都自动抢单
     */
    @Json(name = "filterOrderStatusDidi")
    var filterOrderStatusDidi: Int? = 0,

    /**
     * 航站楼
     * 0 航站楼自动抢单
     * 1 航站楼不自动抢单
     */
    @Json(name = "filterOrderStatusDidiAirport")
    var filterOrderStatusDidiAirport: Int? = 0,

    /**
     * Hxz 接单开关
     */
    @Json(name = "filterOrderStatusHxzEnable")
    var filterOrderStatusHxzEnable: Boolean? = true,

    /**
     * Hxz 接单模式
     * 0:不自动抢单
     * 1 ：普通单自动抢单
     * 2：专车拼车单自动抢单
     * 3:都自动抢单
     */
    @Json(name = "filterOrderStatusHxz")
    var filterOrderStatusHxz: Int? = 0,

    /**
     * Hxz 自动抢单的车站
     * 1:自动抢单，2：不自动抢单
     */
    @Json(name = "filterOrderStatusHxzStation")
    var filterOrderStatusHxzStation: Int? = 0,

    /**
     * 航站楼自动抢单
     * 0：航站楼单自动抢单
     * 1：航站楼不自动抢单
     */
    @Json(name = "filterOrderStatusHxzAirport")
    var filterOrderStatusHxzAirport: Int? = 0,

    ): Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Each field writes a flag int of 1 when present or 0 when null, then its value only when
     * present. For example, filterOrderStatusDidi = 2 writes 1, 2, while null writes just 0, so
     * the stream length varies with nullness.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        if (filterOrderStatusDidiEnable != null) {
            this.writeInt(1)
            // The Boolean becomes 1 for true and 0 for false, and the reader turns any nonzero int
            // back into true.
            this.writeInt(if (filterOrderStatusDidiEnable == true) 1 else 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusDidi != null) {
            this.writeInt(1)
            // The ?: 0 is there only for the compiler, because a mutable var property is not
            // smart-cast after the null check.
            this.writeInt(filterOrderStatusDidi ?: 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusDidiAirport != null) {
            this.writeInt(1)
            this.writeInt(filterOrderStatusDidiAirport ?: 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusHxzEnable != null) {
            this.writeInt(1)
            this.writeInt(if (filterOrderStatusHxzEnable == true) 1 else 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusHxz != null) {
            this.writeInt(1)
            this.writeInt(filterOrderStatusHxz ?: 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusHxzStation != null) {
            this.writeInt(1)
            this.writeInt(filterOrderStatusHxzStation ?: 0)
        } else {
            this.writeInt(0)
        }
        if (filterOrderStatusHxzAirport != null) {
            this.writeInt(1)
            this.writeInt(filterOrderStatusHxzAirport ?: 0)
        } else {
            this.writeInt(0)
        }
    }

    /**
     * Reverses writeToParcel by reading each flag and reading a value only when the flag is
     * nonzero. Reordering fields here without matching the writer would shift every later read
     * onto the wrong int.
     */
    class Creator : Parcelable.Creator<ModeSettingResponse> {
        override fun newArray(size: Int) = arrayOfNulls<ModeSettingResponse>(size)

        /**
         * Kotlin evaluates arguments left to right, so the reads happen in constructor parameter
         * order, which matches the write order.
         */
        override fun createFromParcel(`in`: Parcel): ModeSettingResponse = `in`.run {
            ModeSettingResponse(
                if (this.readInt() != 0) this.readInt() != 0 else null,
                if (this.readInt() != 0) this.readInt() else null,
                if (this.readInt() != 0) this.readInt() else null,

                if (this.readInt() != 0) this.readInt() != 0 else null,
                if (this.readInt() != 0) this.readInt() else null,
                if (this.readInt() != 0) this.readInt() else null,
                if (this.readInt() != 0) this.readInt() else null
            )
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModeSettingResponse> = Creator()
    }

}
