/*
 * Holds the data for one activity card. It feeds that data to a progress view through the
 * TargetProgressInfo overrides and flattens it into a Parcel. The activityType value picks the
 * progress model: type 5 uses partition thresholds, type 8 uses ladder levels, and types 1, 7 and
 * the rest build scale marks from ladderList with different extra fields. totalProgress,
 * currentProgress and data depend on one another: type 8's total is the size of data(), and type
 * 5's current value is derived from totalProgress. writeToParcel and Creator.createFromParcel must
 * keep the same field order, and each nullable primitive or object is preceded by a 1/0 presence
 * int.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.mine.bean.RewardSummary
import com.bralevex.library.activity.view.item.constants.ActivityItemStatus
import com.bralevex.library.activity.view.progress.DriverCurrentProgressInfo
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.activity.view.progress.TargetProgressInfo
import com.bralevex.library.util.format.SDLangHelper

data class ActivityItemBean(
    var activityTime: String?,
    /**
     *   活动id
     */
    var activityId: String?,
    /**
     *   活动标题
     */
    var title: String?,
    /**
     * 描述
     */
    var describe: MutableList<String>?,
    var maxLines: Boolean?,
    /**
     * 注意事项
     */
    var require: MutableList<String>?,
    /**
     *  活动状态
     */
    var activityStatus: Int?,
    /**
     *   活动时间段
     */
    var startDate: Long?,
    var endDate: Long?,
    var duration: String?,
    var durationList: MutableList<String>?,
    var durationDate: String?,
    var durationTime: String?,
    /**
     *   活动奖励金额
     */
    var rewardAmount: Float?,
    /**
     *   福包活动类型
     */
    var activityType: Int?,
    /**
     * 佣金比例
     */
    var commissionRate: String?,
    /**
     * 中台名称
     */
    var providerName: String?,
    /** 福包围栏数据
     */
    var area: MutableList<ActivityAreaBean>?,
    /**
     *  福包生成来源
     */
    var source: Int?,
    /**
     * 品牌名称
     */
    var brandName: String?,
    /**
     * 是否是活动详情界面
     */
    var activityDetail: Boolean?,
    /**
     * 有效在线时长
     */
    var onlineTime: Float?,
    /**
     * 达标金额详情
     */
    var ladderList: MutableList<ActivityItemLadderBean>?,
    /**
     * 总的完成订单数量
     */
    var completedOrderNum: Int?,
    /**
     * 达标金额详情-累计完成订单数量
     */
    var ladderOrderNum: Int?,

    var ladderLevel: Int?,
    /**
     * 是否达到奖励标准完成
     */
    var achieve: Int?,
    /**
     * 领取状态
     */
    var rewardFlag: Int?,
    /** 奖励总梯度数
     */
    var sumTotal: Int?,
    /** 提现汇总信息
     */
    var summary: RewardSummary?,
    var inCard: Boolean?,
    /**
     * 围栏所在城市列表
     */
    var cityNameList: String?,
    /**
     * 取消率
     */
    var cancelRate: Float?,

    /**
     * 榜单分区信息对象
     */
    var partitionData: ActivityItemRankBean?,

    /**
     * 签到激活活动信息对象
     */
    var signData: ActivityItemSignBean?,

    /**
     * 订单中台名称
     */
    var orderProviderName: String?,

    /** 统计类型
     */
    var statisticalType: Int?,

    /** 当前阶梯等级
     */
    var currentLadderLevel: Int?,

    /**
     * 提醒消息文案
     */
    var awareTimeText: String?,

    /**
     * 未结佣订单数
     */
    var noCommissionOrderNum: String?,

    /**
     * 未结佣数
     */
    var noCommissionNum: String?

) : Parcelable,
    TargetProgressInfo {

    /**
     * 描述文本，逐行拼接
     */
    val describeStr: String
        get() {
            // Joins the lines with a newline between them and none after the last, so ["a", "b"]
            // gives "a\nb". A null or empty list gives an empty string.
            var str = ""
            describe?.forEachIndexed { index, s ->
                str += if (index != (describe?.size ?: 0) - 1) {
                    "$s\n"
                } else {
                    s
                }
            }
            return str
        }

    /**
     * 获取围栏名称列表
     */
    val fenceNameList: String
        get() {
            val sb = StringBuilder()
            // Joins area names with "、" and leaves out entries whose name is null or empty. The
            // separator is decided by the entry's index in area.
            area?.forEachIndexed { index, it ->
                if (it.name.isNullOrEmpty().not()) {
                    sb.append(it.name)
                    if (index != area!!.size - 1) {
                        sb.append("、")
                    }
                }
            }
            return sb.toString()
        }

    /**
     * 是否显示取消率的进度点
     * achieve =1 yes
     */
    override fun showCancelRateProgressPoint(): Boolean {
        // Only an achieve value of exactly 1 returns true, so null or any other value hides the
        // point.
        return achieve == 1
    }

    /**
     * 总进度
     */
    override fun totalProgress(): Int {
        // Type 5 returns a fixed -2, which completedOrderNum_2 then transforms. Type 8 counts the
        // scale marks that data() builds, one per ladder entry, so a null ladderList gives 0.
        // Every other type returns sumTotal, or -1 when it is null.
        return when (activityType) {
            5 -> -2
            8 -> data().size
            else -> sumTotal ?: -1
        }
    }

    /**
     * 获取 完成订单数
     */
    val completedOrderNum_2: Int
        get() {
            // Type 5 starts from totalProgress(), which is -2. If both the order and payment
            // minimums are met, it returns -2. If either is unmet but some orders or payment
            // exist, it returns -2 / 2 = -1. If nothing has started, it returns 2. For example, 3
            // orders against a minimum of 5 with no payment gives -1. A null partitionData makes
            // every value 0, so both checks pass and the result is -2.
            if (activityType == 5) {
                val curCompletedOrderNum = partitionData?.curCompletedOrderNum ?: 0
                val minCompletedOrderNum = partitionData?.minCompletedOrderNum ?: 0
                val curDriverPayment = partitionData?.curDriverPayment ?: 0.0
                val minDriverPayment = partitionData?.minDriverPayment ?: 0.0
                var result = totalProgress()
                if (!(curCompletedOrderNum >= minCompletedOrderNum && curDriverPayment >= minDriverPayment)) {
                    result = if ((curCompletedOrderNum > 0 || curDriverPayment > 0)) {
                        result / 2
                    } else {
                        -result
                    }
                }
                return result
            } else {
                // This getter writes back to completedOrderNum. Null becomes 0. For type 1, a
                // count above sumTotal is clamped, so with sumTotal 10 and 12 orders the field
                // becomes 10. A null sumTotal counts as 0 here. Reading the getter therefore
                // changes what a later writeToParcel stores.
                if (completedOrderNum == null) {
                    completedOrderNum = 0
                } else if (completedOrderNum!! > (sumTotal ?: 0) && activityType == 1) {
                    completedOrderNum = sumTotal ?: 0
                }
                return completedOrderNum!!
            }
        }

    /**
     * 获取在线时长
     */
    fun getOnlineTime_2(): String {
        // A null onlineTime is formatted as 0f.
        return SDLangHelper.`getPriceFormatNo¥`(onlineTime ?: 0f)
    }

    /**
     * 当前进度
     */
    override fun currentProgress(): Int {
        // Type 8 reports the current ladder level, which is measured against the ladder count from
        // totalProgress. All other types use the possibly clamped order count.
        if (activityType == 8) {
            return currentLadderLevel ?: 0
        } else {
            return completedOrderNum_2
        }
    }

    /**
     * 刻度显示的文本
     */
    override fun data(): MutableList<TargetAndReward> {
        // Builds one scale mark per ladder entry, except for type 5, which always yields exactly
        // one mark made of the partition's minimum order count and minimum payment. A null
        // ladderList gives an empty list for every other type. Missing order counts and rewards
        // default to 0.
        val list = mutableListOf<TargetAndReward>()
        if (activityType == 5) {
            val orderNum = partitionData?.minCompletedOrderNum ?: 0
            val driverPayment = partitionData?.minDriverPayment ?: 0.0
            list.add(TargetAndReward(orderNum, null, null, null, null, null, null, null, driverPayment))
        } else if (activityType == 8){
            ladderList?.forEach {
                // Type 8 marks carry the ladder level in place of an order count.
                list.add(TargetAndReward(it.ladderLevel ?: 0, it.rewardAmount ?: 0f))
            }
        } else if (activityType == 1){
            ladderList?.forEach {
                // Type 1 passes cancelRate through unchanged, even when it is null.
                // hasCancelRateRule scans the whole ladderList, so every mark gets the same
                // cancelRateRule flag.
                list.add(TargetAndReward(it.completeOrder
                    ?: 0, it.rewardAmount ?: 0f, it.cancelRate, onlineTime = it.onlineTime ?: 0f).apply {
                    cancelRateRule = hasCancelRateRule()
                })
            }
        } else if (activityType == 7) {
            ladderList?.forEach {
                // Type 7 marks carry online time and no cancel rate.
                list.add(TargetAndReward(it.completeOrder
                    ?: 0, it.rewardAmount ?: 0f, onlineTime = it.onlineTime ?: 0f))
            }
        } else {
            ladderList?.forEach {
                // The remaining types default a missing cancel rate to 0f and carry no online
                // time.
                list.add(TargetAndReward(it.completeOrder
                    ?: 0, it.rewardAmount ?: 0f, it.cancelRate ?: 0f))
            }
        }
        return list
    }

    /**
     * 获取取消率
     */
    override fun driverCurrentCancelRate(): Float {
        // A null cancel rate is reported as 0f.
        return cancelRate ?: 0f
    }

    override fun driverCurrentProgressInfo(): DriverCurrentProgressInfo {
        // Reading completedOrderNum_2 here can clamp or initialise completedOrderNum as a side
        // effect. A missing currentLadderLevel is passed as 0, while onlineTime and cancelRate are
        // passed through as they are, including null.
        return DriverCurrentProgressInfo(
            onlineTime,
            this.completedOrderNum_2,
            this.currentLadderLevel ?: 0,
            this.cancelRate,
             this.signData,
        )
    }

    /**
     * 是否为可用活动  按钮是否置灰
     */
    override fun enable(): Boolean {
        // Inside the activity detail screen the card is always enabled, whatever activityStatus
        // says.
        if (activityDetail == true) {
            return true
        }
        return ActivityItemStatus.enable(activityStatus)
    }

    /**
     *  榜单的状态
     */
    fun getCurrentRankStatus(): Int {
        // Returns a value from 2 to 5. Finished activities get 4 or 5 and others get 2 or 3, with
        // the lower value used when unlockStatus is 0. A null partitionData never matches 0, so it
        // yields 3 or 5.
        return if (ActivityItemStatus.finish(activityStatus)) {
            if (partitionData?.unlockStatus == 0) 4 else 5
        } else {
            if (partitionData?.unlockStatus == 0) 2 else 3
        }
    }

    /**
     * 是否有取消率规则
     */
    fun hasCancelRateRule(): Boolean {
        ladderList?.forEach {
            // The elvis operator binds tighter than the comparison, so a null rate is read as 0f
            // and does not count. The scan stops at the first positive rate.
            if (it.cancelRate ?: 0f > 0f) {
                return true
            }
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 可空字段先写入 1/0 标记，再写入值
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every write here has a matching read in Creator at the same position. Adding, removing
        // or reordering a field in only one of the two shifts all later reads. Strings and string
        // lists are written directly, without a presence flag.
        parcel.writeString(activityTime)
        parcel.writeString(activityId)
        parcel.writeString(title)
        parcel.writeStringList(describe)
        // Booleans are stored as a presence flag followed by 1 for true or 0 for false.
        maxLines?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeStringList(require)
        activityStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        startDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        endDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(duration)
        parcel.writeStringList(durationList)
        parcel.writeString(durationDate)
        parcel.writeString(durationTime)
        rewardAmount?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        activityType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(commissionRate)
        parcel.writeString(providerName)
        // Lists are written as a presence flag, then their size, then each element inline. Creator
        // reads the size and then that many elements.
        area?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { bean -> bean.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        source?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(brandName)
        activityDetail?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        onlineTime?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        ladderList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { bean -> bean.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        completedOrderNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        ladderOrderNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        ladderLevel?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        achieve?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        rewardFlag?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        sumTotal?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Nested Parcelable objects are written inline after the flag, with no length prefix, so
        // their own read and write code must agree exactly.
        summary?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        inCard?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(cityNameList)
        cancelRate?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        partitionData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        signData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(orderProviderName)
        // statisticalType and currentLadderLevel come after the string orderProviderName, and
        // Creator reads them in the same place.
        statisticalType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        currentLadderLevel?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // The three trailing strings are read back by the last three readString calls in Creator.
        parcel.writeString(awareTimeText)
        parcel.writeString(noCommissionOrderNum)
        parcel.writeString(noCommissionNum)
    }

    /**
     * 标定字体颜色
     */
    override fun calibrationColor(): Int {
        // Type 1 cards use a different calibration text colour resource from all other types.
        return if (activityType == 1) {
            R.color.color_666666
        } else {
            R.color.activity_desc_color
        }
    }

    /**
     * 是否有阶梯设置了有效在线时长
     */
    fun checkHashOnlineTime(): Boolean {
        // Returns true when any ladder entry has a positive online time. A null online time counts
        // as 0f, and a null list gives false. Unlike hasCancelRateRule, this scan visits every
        // entry instead of returning at the first match.
        var result = false
        ladderList?.forEach {
            if (it.onlineTime ?: 0f > 0f) {
                result = true
            }
        }
        return result
    }

    /**
     * Rebuilds the bean by calling the constructor with reads in parameter order. Kotlin evaluates
     * arguments from left to right, so the reads follow the write order. Each `if (readInt() == 0)
     * null else ...` consumes the presence flag and reads the value only when the flag is nonzero.
     */
    class Creator : Parcelable.Creator<ActivityItemBean> {
        override fun createFromParcel(parcel: Parcel): ActivityItemBean {
            return ActivityItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The element count written after the presence flag sizes the list and
                    // controls how many ActivityAreaBean records are read.
                    val size = parcel.readInt()
                    ArrayList<ActivityAreaBean>(size).apply {
                        repeat(size) {
                            add(ActivityAreaBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else {
                    // Ladder entries are read one by one through their own CREATOR, matching the
                    // loop in writeToParcel.
                    val size = parcel.readInt()
                    ArrayList<ActivityItemLadderBean>(size).apply {
                        repeat(size) {
                            add(ActivityItemLadderBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else RewardSummary.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else ActivityItemRankBean.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else ActivityItemSignBean.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<ActivityItemBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItemBean> = Creator()
    }
}
