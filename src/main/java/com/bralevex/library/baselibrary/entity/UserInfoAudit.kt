/*
 * Holds a user's audit record and makes it Parcelable, so it can be passed in Android Intents or
 * Bundles. writeToParcel writes the nine fields in declaration order, and createFromParcel reads
 * them back in that same order, so any change to one must be mirrored in the other.
 */
package com.bralevex.library.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户的审核状态信息
 */
data class UserInfoAudit(
   /**
    * 资格证编号
    */
   var driverNo: String,
   /**
    * 审核状态的文本描述
    */
   var statusShow: String,
   /**
    * 资格证审核状态
    */
   var status: Int,
   /**
    * 预估审核时间
    */
   var estimateAuditDate: String?,
   /**
    * 审核失败的原因
    */
   var unvalid: String?,
   var createDate: String?,
   /**
    * 处理人
    */
   var operatorName: String?,
   /**
    * 备注
    */
   var remark: String?,
   /**
    * 审核时间
    */
   var auditDate: String?
) : Parcelable {

   companion object CREATOR : Parcelable.Creator<UserInfoAudit> {
      override fun createFromParcel(parcel: Parcel): UserInfoAudit {
         // driverNo and statusShow are read with !!, so a null in either slot throws; the other
         // nullable strings come back as null.
         return UserInfoAudit(parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString())
      }

      override fun newArray(size: Int): Array<UserInfoAudit?> {
         return arrayOfNulls(size)
      }
   }

   /**
    * Returns 0 because no file descriptors are written.
    */
   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(driverNo)
      parcel.writeString(statusShow)
      // The int sits third, matching the readInt position in createFromParcel.
      parcel.writeInt(status)
      parcel.writeString(estimateAuditDate)
      parcel.writeString(unvalid)
      parcel.writeString(createDate)
      parcel.writeString(operatorName)
      parcel.writeString(remark)
      parcel.writeString(auditDate)
   }
}
