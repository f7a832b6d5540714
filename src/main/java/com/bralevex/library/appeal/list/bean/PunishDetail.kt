/*
 * Holds one violation record together with its appeal data, and moves it between Android
 * components through a Parcel. The helper methods turn the numeric appealState and punishState
 * codes into appeal eligibility, a drawable resource and a color resource. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable number is
 * preceded by an int flag, so the reader knows whether a value follows.
 */
package com.bralevex.library.appeal.list.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bralevex.library.appeal.R

/**
 * Description: 违规详情
 */
data class PunishDetail(
    /**违规ID*/
    var id: Long = 0L,
    /**申诉ID*/
    var appealId: Long? = null,
    /**司机编号*/
    var driverNo: String?,
    /**	违规类型*/
    var punishType: Int = 0,
    /**违规类型展示*/
    var punishTypeShow: String?,
    /**	违规状态*/
    var punishState: Int? = 0,
    /**违规状态展示*/
    var punishStateShow: String?,
    /**违规详情*/
    var punishDetail: String?,
    /**	违规原因*/
    var punishReason: String?,
    /**违规日期*/
    var punishDate: Long? = 0L,
    /**	涉及的运单号列表*/
    var orderNoList: List<String>?,
    /**	涉及的运单号列表*/
    var punishOrderNoList: List<String>?,
    /**	申诉状态*/
    var appealState: Int = 0,
    /**	申诉状态展示*/
    var appealStateShow: String?,
    /**	审核意见*/
    var auditContent: String?,
    /**	申诉涉及的运单号列表*/
    var appealOrderNoList: List<String>?,
    /**	申诉类型id*/
    var appealTypeId: Int?,
    /**	申诉类型名称*/
    var appealTypeName: String?,
    /**	申诉日期*/
    var appealDate: Long? = 0L,
    /**	申诉内容*/
    var appealContent: String?,
    /**	申诉图片列表*/
    var appealPhotoList: List<String>?,
    /**	原申诉图片列表*/
    var originalAppealPhotoList: List<String>?,
    /**	item位置*/
    var position: Int = 0,
    /**	是否司机信息*/
    var driverInfo: Boolean = false
) : Parcelable {
    /** 根据申诉状态判断当前是否可以申诉*/
    fun appealEnable() = appealState == 0 || appealState == 4

    /** 根据违规状态判断当前是否可以申诉*/
    fun canAppeal() = punishState == 0

    /**审核状态图标*/
    @DrawableRes
    fun getIconRes(): Int =
        when (appealState) {
            // Code 0 shows the under-review icon. appealEnable also returns true for this code.
            0 -> {
                R.drawable.ic_audit_under_review
            }
            1 -> {
                R.drawable.id_audit_pass
            }
            else -> {
                // Every code other than 0 and 1 ends up here. For example, 3 gives the overdue
                // icon, while 2, 4 or any unknown code gives the not-pass icon.
                if (appealState == 3) R.drawable.ic_audit_overdue
                else R.drawable.ic_audit_not_pass
            }
        }

    /**运单号列表，为空时返回空列表*/
    fun getOrderList(isDetail: Boolean): List<String> =
        if (isDetail) punishOrderNoList ?: ArrayList() else orderNoList ?: ArrayList()

    /**
     * punishState is nullable. A null value matches no branch and falls to else, so it shows as
     * transparent, the same as 0 or any code outside -1..3.
     */
    @ColorRes
    fun getPunishStateShowColor(): Int = when (punishState) {
        -1 -> R.color.gary_999999
        0 -> R.color.transparent
        1 -> R.color.orange
        2 -> R.color.green
        3 -> R.color.red
        else -> R.color.transparent
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor declaration order. A new field must go in at the same
     * position here and in createFromParcel, or every later read would be shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // appealId = 42 writes int 1 and then long 42. A null writes only int 0, so the reader has
        // to check the flag before reading a long.
        appealId?.let { parcel.writeInt(1); parcel.writeLong(it) } ?: parcel.writeInt(0)
        parcel.writeString(driverNo)
        parcel.writeInt(punishType)
        parcel.writeString(punishTypeShow)
        punishState?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(punishStateShow)
        parcel.writeString(punishDetail)
        parcel.writeString(punishReason)
        punishDate?.let { parcel.writeInt(1); parcel.writeLong(it) } ?: parcel.writeInt(0)
        // A null list is written with a marker, and createStringArrayList turns it back into null
        // rather than an empty list.
        parcel.writeStringList(orderNoList)
        parcel.writeStringList(punishOrderNoList)
        parcel.writeInt(appealState)
        parcel.writeString(appealStateShow)
        parcel.writeString(auditContent)
        parcel.writeStringList(appealOrderNoList)
        appealTypeId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(appealTypeName)
        appealDate?.let { parcel.writeInt(1); parcel.writeLong(it) } ?: parcel.writeInt(0)
        parcel.writeString(appealContent)
        parcel.writeStringList(appealPhotoList)
        parcel.writeStringList(originalAppealPhotoList)
        parcel.writeInt(position)
        // The Boolean is stored as 1 or 0. The reader treats any nonzero int as true.
        parcel.writeInt(if (driverInfo) 1 else 0)
    }

    companion object {

        const val PUNISH_ID = "PUNISH_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<PunishDetail> = object : Parcelable.Creator<PunishDetail> {
            override fun createFromParcel(parcel: Parcel): PunishDetail {
                // The arguments are positional and follow the write order exactly. Each nullable
                // number reads its flag int first and reads the value only when the flag is
                // nonzero.
                return PunishDetail(
                    parcel.readLong(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<PunishDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
