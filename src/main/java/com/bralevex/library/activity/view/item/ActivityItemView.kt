/*
 * Fills one activity card from an ActivityItemBean: initData is the single entry point and calls
 * the private setters in a fixed order (background, title and date, description, progress bar,
 * progress text, order button, source badge). Each setter reads the bean and writes only its own
 * child views, which are looked up through the synthetic bindings of the layout inflated in init.
 * Most progress texts are built as a string, wrapped in a SpannableString, and then passed through
 * focusSpan to enlarge and colour the numbers. The number ranges are found with indexOf on fixed
 * text markers, so a text template and its index code must change together.
 */
package com.bralevex.library.activity.view.item

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bralevex.library.DensityUtil
import com.bralevex.library.ScreenUtil
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.constants.ActivityItemStatus
import com.bralevex.library.util.format.SDLangHelper
import kotlinx.android.synthetic.main.activity_item_view.view.*

import java.text.DecimalFormat

/**
 * A LinearLayout whose children come from activity_item_view; callers create it and then call
 * initData for each bean, which may be called again on the same instance.
 */
class ActivityItemView
    @JvmOverloads constructor(private val mContext: Context,
                              private val attrs: AttributeSet? = null,
                              defStyleAttr: Int = 0):
                                LinearLayout(mContext ,attrs ,defStyleAttr) {

    // Inflation has to run before initData, because every synthetic view reference resolves
    // against the children added here.
    init {
        inflate(mContext ,R.layout.activity_item_view ,this)
        // Default params span the parent's width and wrap the content's height; a parent that sets
        // its own params replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // In detail mode the whole title row is hidden and no date is set; otherwise the title colour
    // follows data.enable().
    private fun setTitleAndStatus(data: ActivityItemBean) {
        if (data.activityDetail == true) {
            activityTitleContainer.visibility = View.GONE
            return
        }

        if (data.enable().not()) {
            activityTitle.setTextColor(resources.getColor(R.color.activity_status_finish))
        } else {
            activityTitle.setTextColor(resources.getColor(R.color.activity_title_color))
        }
        activityTitle.text = data.title
        // The date line sits inside the title container, so it is handled only when the title row
        // is shown.
        setDateText(data)
    }


    // The text is set first and the status then picks the colour or hides the line, so a hidden
    // date still holds the new text.
    private fun setDateText(data: ActivityItemBean) {
        activityDate.text = data.awareTimeText

        // Status 2 gets the in-progress colour, 1 and 6 the waiting colour, and 3 and 5 the
        // finished colour; any other value, null included, hides the date.
        when(data.activityStatus) {
            2 -> {
                activityDate.visibility = View.VISIBLE
                activityDate.setTextColor(resources.getColor(R.color.activity_status_in))
            }
            1,
            6 -> {
                activityDate.visibility = View.VISIBLE
                activityDate.setTextColor(resources.getColor(R.color.activity_status_wait))
            }
            3 -> {
                activityDate.visibility = View.VISIBLE
                activityDate.setTextColor(resources.getColor(R.color.activity_status_finish))
            }
            5 ->{
                activityDate.visibility = View.VISIBLE
                activityDate.setTextColor(resources.getColor(R.color.activity_status_finish))
            }
            else -> {
                activityDate.visibility = View.GONE
            }

        }
    }

    // maxLines == true shows the full text; false or null clips it to three lines.
    private fun setDesc(data: ActivityItemBean) {
        if (data.maxLines == true) {
            activityDesc.maxLines = Int.MAX_VALUE
        } else {
            activityDesc.maxLines = 3
        }

        // The finished colour is used only for a disabled status outside detail mode; detail pages
        // keep the normal colour even when the activity is over.
        if (ActivityItemStatus.enable(data.activityStatus).not()
            && data.activityDetail != true) {
            activityDesc.setTextColor(resources.getColor(R.color.activity_status_finish))

        } else {
            activityDesc.setTextColor(resources.getColor(R.color.activity_desc_color_wait_in))
        }

        activityDesc.text = data.describeStr
    }



    // All four progress widgets are hidden first, so a reused view keeps no bar from an earlier
    // bean, and a type not listed below shows none.
    private fun setProgress(data: ActivityItemBean) {
        activityCancelProgress.visibility = View.GONE
        activityJackpotProgress.visibility = View.GONE
        activitySignProgressBar .visibility = View.GONE
        activityOnlineProgress.visibility = View.GONE

        // Types 1 and 7 share the online progress widget and differ only in the isGuaranteed flag
        // passed before setNewData.
        when(data.activityType) {
            1 -> {
                activityOnlineProgress.visibility = View.VISIBLE
                activityOnlineProgress
                        .isGuaranteed(false)
                        .setNewData(data)
            }
            3 -> {
                activityCancelProgress.visibility = View.VISIBLE
                // The cancel bar also receives a 60dp width converted to pixels as a float.
                activityCancelProgress.setNewData(data ,ScreenUtil.dp2px(context ,60f).toFloat())
            }
            5 -> {
                activityJackpotProgress.visibility = View.VISIBLE
                activityJackpotProgress.setNewData(data)
            }
            8 -> {
                activitySignProgressBar.visibility = View.VISIBLE
                activitySignProgressBar.setNewData(data)
            }
            7 -> {
                activityOnlineProgress.visibility = View.VISIBLE
                activityOnlineProgress.isGuaranteed(true).setNewData(data)
            }
        }
    }

    // The order button appears only in detail mode, which is the reverse of the title and type
    // rows.
    private fun setOrder(data: ActivityItemBean) {

        if (data.activityDetail != true) {
            activityOrder.visibility = View.GONE
            return
        }else {
            activityOrder.visibility = View.VISIBLE
            // A new listener built from this bean is set on each call, so a click always acts on
            // the latest data.
            activityOrder.setOnClickListener(ActivityItemViewSetOrderClosure(data))
        }
    }

    // The source badge is hidden in detail mode; source 1 shows the brand name followed by a fixed
    // suffix, source 2 shows a fixed label, and any other source hides it.
    private fun setType(data: ActivityItemBean) {
        if (data.activityDetail == true) {
            activityType.visibility = View.GONE
            return
        }

        when(data.source) {
            1 -> {
                activityType.visibility = View.VISIBLE
                activityType.text = "${data.brandName}活动"
                // A disabled activity uses the finished background for either source.
                if (data.enable().not()) {
                    activityType.setBackgroundResource(R.drawable.activity_status_finish)
                }else {
                    activityType.setBackgroundResource(R.drawable.activity_source_shop)
                }
            }
            2 -> {
                activityType.visibility = View.VISIBLE
                activityType.text = "滴滴活动"
                if (data.enable().not()) {
                    activityType.setBackgroundResource(R.drawable.activity_status_finish)
                }else {
                    activityType.setBackgroundResource(R.drawable.activity_source_didi)
                }
            }
            else -> {
                activityType.visibility = View.GONE
            }
        }
    }

    // Chooses the text builder for the progress line by activityType; type 1 is built from four
    // parts and highlighted afterwards, while the other types build and highlight in one method.
    private fun setProgressDescText(data: ActivityItemBean) {
        when(data.activityType) {
            1 -> {
                val text = appendProgressOrderNumDescText(data) + appendProgressOnlineTimeDescText(data) +
                        appendProgressCancelRateDescText(data) + appendProgressRewardAmountText(data)
                highlightProgressDescText(text, data)
            }
            3 -> {
                setCancelProgressDescText(data)
            }
            5 -> {
                setRankProgressDescText(data)
            }
            8 -> {
                setSignProgressDescText(data)
            }
            4 -> {
                setNoFundProgressDescText(data)
            }
            9 -> {
                setFreeText(data)
            }
            7 -> {
                setTimeProgressDescText(data)
            }
            2 -> {
                setSingleProgressDescText(data)
            }
            // Type 6 does not touch activityProgressDesc, so that view keeps whatever text it
            // already held.
            6 -> {

            }
            else -> {
                // Unknown types show a fixed prompt to update the app.
                activityProgressDesc.text = "更新版本展示完整活动内容"
            }
        }
    }

    // Example: with noCommissionOrderNum 5 the text is "每完成5单，第5单免佣。"; the first span runs from 3
    // to indexOf("单") = 4 and the second from 7 to 8, each covering "5".
    private fun setFreeText(data: ActivityItemBean) {
        val text = "每完成${data.noCommissionOrderNum}单，第${data.noCommissionOrderNum}单免佣。"
        val spannableString = SpannableString(text)
        // 3 is the length of the fixed prefix "每完成", so the highlighted number starts right after
        // it.
        val firstIndex = 3
        val firstLastIndex = text.indexOf("单")
        focusSpan(spannableString ,firstIndex ,firstLastIndex)


        val secondFirstIndex = text.indexOf("第") + 1
        val secondLastIndex = text.indexOf("单免佣")
        focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)

        activityProgressDesc.text = spannableString
    }

    // Example: with 4 orders and reward 12 the text becomes "已完成4单，可获得12元奖励。"; the first span
    // covers "4", and the reward span is added only when a reward exists.
    private fun setSingleProgressDescText(data: ActivityItemBean) {
        val text = "已完成${data.completedOrderNum_2}单，"
        // A null reward counts as 0, which selects the no-reward or full-stop ending in
        // getRewardAmountText.
        val rewardAmount = data.rewardAmount ?: 0f
        val getRewardAmountText = getRewardAmountText(text ,rewardAmount ,data)
        val spannableString = SpannableString(getRewardAmountText)

        val firstIndex = 3
        val firstLastIndex = getRewardAmountText.indexOf("单")
        focusSpan(spannableString ,firstIndex ,firstLastIndex)

        if (rewardAmount > 0) {
            val secondFirstIndex = getRewardAmountText.indexOf("可获得") + 3
            val secondLastIndex = getRewardAmountText.indexOf("元奖励")
            focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)
        }
        activityProgressDesc.text = spannableString
    }

    // Builds the ending of a sentence that already ends with a separator: a positive reward adds
    // the amount, an enabled status with no reward closes the sentence, and otherwise a no-reward
    // clause is added.
    private fun getRewardAmountText(text: String ,rewardAmount: Float ,data: ActivityItemBean): String {
        var text = text

        if (rewardAmount > 0) {
            // The amount is formatted without a currency sign, since the text adds its own unit.
            text = "${text}可获得${SDLangHelper.`getPriceFormatNo¥`(rewardAmount)}元奖励。"
        }else if (ActivityItemStatus.enable(data.activityStatus)) {
            // replace the trailing separator with a full stop
            text = "${text.substring(0 ,text.length - 1)}。"
        }else {
            text = "${text}未获得奖励。"
        }
        return text
    }

    // Both highlights take the number between a fixed prefix and the next unit marker: the orders
    // after "已完成" and the minutes after "在线" (2 characters).
    private fun setTimeProgressDescText(data: ActivityItemBean) {
        val text = "已完成${data.completedOrderNum_2}单，在线${data.getOnlineTime_2()}分钟。"
        val spannableString = SpannableString(text)

        val firstIndex = 3
        val firstLastIndex = text.indexOf("单")
        focusSpan(spannableString ,firstIndex ,firstLastIndex)

        val secondFirstIndex = text.indexOf("在线") + 2
        val secondLastIndex = text.indexOf("分钟")
        focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)

        activityProgressDesc.text = spannableString

    }

    // A null rate becomes "0"; the span starts after the two-character "订单" and spans the rate's
    // own length, e.g. rate "5%" gives "订单5%佣金" with range 2 to 4.
    private fun setNoFundProgressDescText(data: ActivityItemBean) {
        val commissionRate = data.commissionRate ?: "0"
        val text = "订单${commissionRate}佣金"
        val spannableString = SpannableString(text)

        val firstIndex = 2
        val firstLastIndex = firstIndex + commissionRate.length
        focusSpan(spannableString ,firstIndex ,firstLastIndex)

        activityProgressDesc.text = spannableString

    }

    // Needs both the status and partitionData; if either is null the line is cleared and nothing
    // is highlighted.
    private fun setRankProgressDescText(data: ActivityItemBean) {
        val activityStatus = data.activityStatus
        val partitionData = data.partitionData
        if (activityStatus == null || partitionData == null) {
            activityProgressDesc.text = ""
            return
        }
        var text = ""

        // Every branch starts with the same two clauses (orders and income), which the two spans
        // below rely on; only the ending depends on the finished state and unlockStatus.
        if (ActivityItemStatus.finish(activityStatus).not()) {

            if (partitionData.unlockStatus != 0){
                text += "已完成${partitionData.curCompletedOrderNum}单，" +
                        "已收入${partitionData.curDriverPayment_2}元，" +
                        "完单越多、收入越高，奖池更大"
            }else{
                text += "已完成${partitionData.curCompletedOrderNum}单，" +
                        "已收入${partitionData.curDriverPayment_2}元，" +
                        "尚未解锁活动"

            }
        }else {
            text += "已完成${partitionData.curCompletedOrderNum}单，" +
                    "已收入${partitionData.curDriverPayment_2}元，"
            if (partitionData.unlockStatus != 0) {
                text += "瓜分${partitionData.rewardLadderText}获得${partitionData.rewardAmount_2}元奖励"
            }else {
                text += "未解锁活动，未获得奖励"
            }
        }

        val spannableString = SpannableString(text)

        val firstIndex = 3
        // Searching for "单，" rather than "单" ends the span at the clause separator.
        val firstLastIndex = text.indexOf("单，")
        focusSpan(spannableString ,firstIndex ,firstLastIndex)


        val secondFirstIndex = text.indexOf("已收入") + 3
        val secondLastIndex = text.indexOf("元，")
        focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)

        // The reward span is applied only when the activity is finished and unlockStatus is
        // exactly 1, since only that text holds the "获得…元奖励" amount.
        if (ActivityItemStatus.finish(activityStatus)) {
            if (partitionData.unlockStatus == 1) {
                val thirdFirstIndex = text.indexOf("获得") + 2
                val thirdLastIndex = text.indexOf("元奖励")
                focusSpan(spannableString ,thirdFirstIndex ,thirdLastIndex)
            }
        }

        activityProgressDesc.text = spannableString

    }


    // Example: 3 of 10 orders at a 0 rate with no reward and enabled status gives
    // "已完成3/10单，当前取消率0%。"; only the completed count "3" is highlighted, because the first span
    // stops at "/".
    private fun setCancelProgressDescText(data: ActivityItemBean) {
        var text1 = ""


        text1 += "已完成${data.completedOrderNum_2}/${data.sumTotal ?: 0}单，"
        // An exact 0 rate is written literally as "0%"; any other value, or null read as 0, goes
        // through getPriceFormat0.
        text1 += if (data.cancelRate == 0f) "当前取消率0%，" else {
            "当前取消率${SDLangHelper.getPriceFormat0(data.cancelRate ?: 0f)}%，"
        }

        // Passing through getRewardAmountText replaces or extends the trailing "，", so the "%"
        // marker searched below is still the first one in the text.
        text1 = getRewardAmountText(text1 ,data.rewardAmount ?: 0f ,data)


        val spannableString = SpannableString(text1)

        val firstIndex = 3
        val firstLastIndex = text1.indexOf("/")
        focusSpan(spannableString ,firstIndex ,firstLastIndex)

        val s = "当前取消率"
        val secondFirstIndex = text1.indexOf(s) + s.length
        val secondLastIndex = text1.indexOf("%")
        focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)

        // The reward span is added only when the same null-to-0 reward is positive, matching the
        // branch that wrote "可获得…元奖励".
        if ((data.rewardAmount ?: 0f) > 0) {
            val thirdFirstIndex = text1.indexOf("可获得") + 3
            val thirdLastIndex = text1.indexOf("元奖励")
            focusSpan(spannableString ,thirdFirstIndex ,thirdLastIndex)
        }

        activityProgressDesc.text = spannableString
    }

    // Sign-in data carries its own activityStatus, separate from the bean's; status 1 shows a
    // not-started message with no highlighting.
    private fun setSignProgressDescText(data: ActivityItemBean) {
        val signData = data.signData
        val activityStatus = signData?.activityStatus

        if (activityStatus == 1) {
            activityProgressDesc.text = "活动未开始"
            return
        }

        var text = ""

        text += "已累计签到${signData?.totalSignDays ?: 0}天，"
        val currentSignStatus = signData?.currentSignStatus
        // For a finished activity a target of exactly 0 means no reward; otherwise
        // currentSignStatus 1 shows the total earned and any other value shows the days still
        // needed and the amount.
        text += if (ActivityItemStatus.finish(activityStatus)) {
            if (signData?.targetAmount == 0f) "未获得奖励"
            else "累计获得奖金${signData?.getTargetAmount_2()}元"
        }else {
            when(currentSignStatus) {
                1 -> "累计获得奖金${signData?.getTargetAmount_2()}元"
                else -> "再签到${signData?.nextNeedSignDays ?: 0}天可获得${signData?.getTargetAmount_2()}元"
            }
        }

        val spannableString = SpannableString(text)

        // 5 is the length of "已累计签到", so the first span covers the day count up to the first "天".
        val firstFirstIndex = 5
        val firstLastIndex = text.indexOf("天")
        focusSpan(spannableString ,firstFirstIndex ,firstLastIndex)

        if (ActivityItemStatus.finish(activityStatus)) {
            if (signData?.targetAmount != 0f) {
                val thirdFirstIndex = text.indexOf("奖金") + 2
                // indexOf("元") finds the first "元", which follows the amount in every template
                // that reaches here.
                val thirdLastIndex = text.indexOf("元")
                focusSpan(spannableString ,thirdFirstIndex ,thirdLastIndex)
            }
        }else {
            when(currentSignStatus) {
                1 -> {
                    val secondFirstIndex = text.indexOf("奖金") + 2
                    val secondLastIndex = text.indexOf("元")
                    focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)
                }
                else -> {
                    val secondFirstIndex = text.indexOf("获得") + 2
                    val secondLastIndex = text.indexOf("元")
                    focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)
                }
            }
        }

        activityProgressDesc.text = spannableString

    }

    private fun appendProgressOrderNumDescText(data: ActivityItemBean): String {
        return "已完成${data.completedOrderNum_2}单"
    }

    // The online clause uses an ASCII comma and is left out when checkHashOnlineTime is false.
    private fun appendProgressOnlineTimeDescText(data: ActivityItemBean): String {
        return if (data.checkHashOnlineTime()) ",在线${data.getOnlineTime_2()}分钟" else ""
    }

    // The rate is written with "0.##", so 12.5 gives "12.5" and 3.0 gives "3";
    // highlightProgressDescText measures this same string for its span.
    private fun appendProgressCancelRateDescText(data: ActivityItemBean): String {
        return if (data.hasCancelRateRule()) ",取消率为${DecimalFormat("0.##").format(data.cancelRate)}%" else ""
    }

    // A positive reward adds the amount; with no reward, the no-reward clause is used whenever an
    // online-time or cancel rule exists, and otherwise only when the status is not enabled, else
    // the sentence just ends.
    private fun appendProgressRewardAmountText(data: ActivityItemBean): String {
        val rewardAmount = data.rewardAmount ?: 0f
        if (rewardAmount > 0) {
            return ",可获得${SDLangHelper.`getPriceFormatNo¥`(rewardAmount)}元奖励。"
        }else if (data.checkHashOnlineTime() || data.hasCancelRateRule()) {
            return ",未获得奖励。"
        }else {
            return if (ActivityItemStatus.enable(data.activityStatus)) {
                "。"
            } else {
                ",未获得奖励。"
            }
        }
    }

    // Example: completed 12, online 30, no cancel rule, reward 0 gives "已完成12单,在线30分钟,未获得奖励。"; the
    // spans cover "12" (3 to 5) and "30".
    private fun highlightProgressDescText(text: String ,data: ActivityItemBean) {
        val spannableString = SpannableString(text)

        val firstFirstIndex = 3
        // The first span is sized from the formatted order count instead of searching for "单", so
        // it relies on the text starting with the three-character prefix.
        val firstLastIndex = firstFirstIndex + "${data.completedOrderNum_2}".length
        focusSpan(spannableString ,firstFirstIndex ,firstLastIndex)

        //处理 在线时间是否高亮
        if (data.checkHashOnlineTime()) {
            val secondFirstIndex = text.indexOf("在线") + 2
            val secondLastIndex = text.indexOf("分钟")
            focusSpan(spannableString ,secondFirstIndex ,secondLastIndex)
        }
        //处理 取消率是否高亮
        if (data.hasCancelRateRule()) {
            val thirdFirstIndex = text.indexOf("取消率为") + 4
            // The span is as long as the formatted rate because the rate is followed by "%" with
            // no nearby marker; the format here must match the one in
            // appendProgressCancelRateDescText.
            val lastCount = DecimalFormat("0.##").format(data.cancelRate).length
            val thirdLastIndex = thirdFirstIndex + lastCount

            focusSpan(spannableString ,thirdFirstIndex ,thirdLastIndex)
        }
        //处理 收入金额是否高亮
        val rewardAmount = data.rewardAmount ?: 0f
        if (rewardAmount > 0) {
            val fourFirstIndex = text.indexOf("可获得") + 3
            val fourLastIndex = text.indexOf("元奖励")
            focusSpan(spannableString ,fourFirstIndex ,fourLastIndex )
        }

        // This is the same activityProgressDesc view that the other builders set through the
        // synthetic reference.
        findViewById<TextView>(R.id.activityProgressDesc).apply {
            setText(spannableString)
        }
    }

    // Every marker passed in must be present in the text: indexOf gives -1 for a missing marker,
    // and setSpan rejects a negative or reversed range.
    private fun focusSpan(spannableString: SpannableString, firstIndex: Int, firstLastIndex: Int) {
        val absoluteSize = DensityUtil.dp2px(context ,20f)
        spannableString.setSpan(
            AbsoluteSizeSpan(absoluteSize) ,firstIndex ,firstLastIndex ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The size span (20dp in pixels) and the colour span share one range, so each highlighted
        // number is both larger and blue; EXCLUSIVE_EXCLUSIVE keeps the spans from spreading to
        // text inserted at their edges.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.blue_activity_item)) ,firstIndex ,firstLastIndex ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // A null bean returns at once and leaves the previous content on screen; otherwise every
    // section is rewritten, so the view can be reused for another bean.
    fun initData(data: ActivityItemBean?) {
        if (data == null) return

        /**
         * 处理背景color
         */
        if (data.inCard == true) {
            // Inside a card, resource 0 removes the background so the card's own background shows
            // through.
            this@ActivityItemView.setBackgroundResource(0)
        }else {
            this@ActivityItemView.setBackgroundResource(R.mipmap.activity_item_view_bg)
        }
        /**
         * 处理顶部 标题和状态的问题
         */
        setTitleAndStatus(data)
        /**
         * 处理 内容
         */
        setDesc(data)
        /**
         * 处理 进度条
         */
        setProgress(data)
        /**
         * 处理 进度条下方描述文字
         */
        /**
         * 处理 完成数量 是否显示在线时间
         * 是否显示 取消率
         */
        setProgressDescText(data)
        /**
         * 处理 底部 我的订单
         */
        setOrder(data)
        /**
         * 处理 底部 来源类型
         */
        setType(data)
    }
}
