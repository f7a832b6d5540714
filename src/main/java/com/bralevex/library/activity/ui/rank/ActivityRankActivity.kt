/*
 * Shows a ranking screen for an activity whose reward pool is split by rank. The activity item
 * arrives through the launching intent and goes to the presenter. The presenter calls back into
 * activityRank, activityDetail and activityRankStatusView to fill the screen. The first three
 * rewards go on a podium header in second, first, third order. Any later rewards go into a list. A
 * status-dependent panel is inflated at the top of rank_status_root, and its text and order-list
 * link are filled from the item's partition data.
 */
package com.bralevex.library.activity.ui.rank

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.DensityUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.rank.adapter.ActivityRankAdapter
import com.bralevex.library.activity.ui.rank.presenter.ActivityRankContract
import com.bralevex.library.activity.ui.rank.presenter.ActivityRankPresenter
import com.bralevex.library.activity.ui.rank.view.RankItemDecoration
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankRewardBean
import com.bralevex.library.baselibrary.base.BaseBarActivity

import kotlinx.android.synthetic.main.activity_rank.*
import kotlinx.android.synthetic.main.item_rank_end.rankItemEndDesc
import kotlinx.android.synthetic.main.item_rank_end.rankItemEndIcon
import kotlinx.android.synthetic.main.item_rank_lock.rankItemFlow
import kotlinx.android.synthetic.main.item_rank_lock.rankItemOrder
import kotlinx.android.synthetic.main.item_rank_lock.rankItemUnlockText
import kotlinx.android.synthetic.main.item_rank_unlock.rankItemRewardName

@Route(path = "/activity/rank")
class ActivityRankActivity: BaseBarActivity(), ActivityRankContract.View {

    /**
     * Built lazily on first access, which happens in initData when the list is wired up.
     */
    private val rankAdapter : ActivityRankAdapter by lazy { ActivityRankAdapter(this) }

    /**
     * Created in the init block and set to null in onDestroy, so every call goes through a safe
     * call.
     */
    private var mPresenter : ActivityRankPresenter? = null

    /**
     * Holds the item read from the intent. It stays null when the extra is missing, and
     * registerListener then receives null.
     */
    private var data : ActivityItemBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun getBarTitle(): String {
        return "排名瓜分奖池"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }

    /**
     * Runs during construction, before onCreate, so the presenter exists before initData can use
     * it.
     */
    init {
        mPresenter = ActivityRankPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads data, so a title is set only if data was already filled by this point. Otherwise
        // the toolbar keeps whatever title it had.
        mToolbar?.title = data?.title
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Layout manager, decoration and adapter are attached before any presenter callback can
        // call setNewData on the adapter.
        rank_list.layoutManager = LinearLayoutManager(this)
        val decoration = RankItemDecoration()
        rank_list.addItemDecoration(decoration)
        rank_list.adapter = rankAdapter

        // If the extra is absent, nothing is requested and the screen stays unfilled.
        val tempData = intent.getParcelableExtra<ActivityItemBean>("EXTRA_DATA")

        tempData?.let {
            data = it
            data?.let {
                // Both flags are set on the item before it is handed to the presenter, so the
                // request sees the detail-page, non-card mode.
                it.activityDetail = true
                it.inCard = false
                mPresenter?.getActivityRank(it)
            }
        }
    }

    override fun initView() {
        // The shared detail block is set up here, and is later filled by activityDetail and hooked
        // up by registerListener.
        activity_detail_common.initView(1)
    }

    private fun initHead() {
        // Every size and margin goes through Utils.getRawSize. Each view's params are changed in
        // place and then followed by requestLayout, because changing the fields alone does not
        // trigger a new layout pass.
        rankHead.layoutParams.height = Utils.getRawSize(applicationContext, 181f)
        rankHead.requestLayout()

        (rankHeadTwoMoney.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 77f)
            this.leftMargin = Utils.getRawSize(applicationContext, 21f)
            this.topMargin = Utils.getRawSize(applicationContext, 33f)
        }
        rankHeadTwoMoney.requestLayout()

        (rankHeadFirstMoney.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 97f)
            this.topMargin = Utils.getRawSize(applicationContext, 8f)
        }
        rankHeadFirstMoney.requestLayout()

        (rankHeadThirdMoney.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 77f)
            this.rightMargin = Utils.getRawSize(applicationContext, 18f)
            this.topMargin = Utils.getRawSize(applicationContext, 43f)
        }
        rankHeadThirdMoney.requestLayout()

        (rankHeadTwoMoneyName.layoutParams as FrameLayout.LayoutParams).apply {
            this.leftMargin = Utils.getRawSize(applicationContext, 43.5f)
            this.topMargin = Utils.getRawSize(applicationContext, 61.5f)
        }
        rankHeadTwoMoneyName.requestLayout()

        (rankHeadFirstMoneyName.layoutParams as FrameLayout.LayoutParams).apply {
            this.topMargin = Utils.getRawSize(applicationContext, 44f)
        }
        rankHeadFirstMoneyName.requestLayout()

        (rankHeadThirdMoneyName.layoutParams as FrameLayout.LayoutParams).apply {
            this.rightMargin = Utils.getRawSize(applicationContext, 40.5f)
            this.topMargin = Utils.getRawSize(applicationContext, 71.5f)
        }
        rankHeadThirdMoneyName.requestLayout()

        (rankHeadTwoPercent.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 77f)
            this.leftMargin = Utils.getRawSize(applicationContext, 21f)
            this.bottomMargin = Utils.getRawSize(applicationContext, 56.5f)
        }
        rankHeadTwoPercent.requestLayout()

        (rankHeadFirstPercent.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 89f)
            this.bottomMargin = Utils.getRawSize(applicationContext, 60f)
        }
        rankHeadFirstPercent.requestLayout()

        (rankHeadThirdPercent.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = Utils.getRawSize(applicationContext, 77f)
            this.rightMargin = Utils.getRawSize(applicationContext, 17.5f)
            this.bottomMargin = Utils.getRawSize(applicationContext, 46.5f)
        }
        rankHeadThirdPercent.requestLayout()

        (rankHeadTwoName.layoutParams as FrameLayout.LayoutParams).apply {
            this.leftMargin = Utils.getRawSize(applicationContext, 32f)
            this.bottomMargin = Utils.getRawSize(applicationContext, 5f)
        }
        rankHeadTwoName.requestLayout()

        (rankHeadFirstName.layoutParams as FrameLayout.LayoutParams).apply {
            this.bottomMargin = Utils.getRawSize(applicationContext, 3.5f)
        }
        rankHeadFirstName.requestLayout()

        (rankHeadThirdName.layoutParams as FrameLayout.LayoutParams).apply {
            this.rightMargin = Utils.getRawSize(applicationContext, 32f)
            this.bottomMargin = Utils.getRawSize(applicationContext, 5f)
        }
        rankHeadThirdName.requestLayout()
    }

    private fun initHeadTopThree(money: AppCompatTextView, percent: TextView, data: ActivityItemRankRewardBean?) {
        // A missing reward leaves that podium slot with its layout defaults.
        data?: return

        // The amount is formatted by Utils.setPrice with a size argument of 10f. The percentage
        // text gets a label line in front of it.
        money.text = Utils.setPrice(this, data.rewardAmount, 10f)
        percent.text = "排名\n" + data.rewardPercentage
    }

    // Rank status: 2 locked, 3 unlocked, 4 and 5 ended
    private fun setStatusView(currentRankStatus : Int) {
        // Any status other than 2 to 5 inflates nothing, and the container is left unchanged.
        var layoutView: View? = null
        when(currentRankStatus) {
            2 -> {
                layoutView = View.inflate(this, R.layout.item_rank_lock ,null)
            }
            3 -> {
                layoutView = View.inflate(this, R.layout.item_rank_unlock ,null)
            }
            4 -> {
                layoutView = View.inflate(this, R.layout.item_rank_end ,null)
            }
            5 -> {
                layoutView = View.inflate(this, R.layout.item_rank_end ,null)
            }
        }
        layoutView?.let {
            // Inserted at index 0, so the panel comes before any children already in
            // rank_status_root. This must happen before setStatusViewData, because the synthetic
            // view lookups there only find views that are already in the activity's hierarchy.
            rank_status_root.addView(it, 0)
        }
    }

    private fun setStatusViewData(
        currentRankStatus: Int,
        data: ActivityItemBean,
        partitionData : ActivityItemRankBean) {
        // The prefix for statuses 2 and 3 differs from the one for ended statuses 4 and 5. It
        // leads the completed-order and payment line.
        var rankItemFlowPrefix = ""

        when(currentRankStatus) {
            2 -> {
                // Example: if remainOrderNum is 12, the number begins at index 3, right after the
                // three leading characters. startFlag is 5, so the first span covers "12". The
                // second span runs from just after the enumeration comma to where the trailing
                // unlock phrase starts, which highlights the payment amount.
                val str = "您还差${partitionData.remainOrderNum}笔订单、${partitionData.remainDriverPayment_2}元流水解锁活动"
                val spannableString = SpannableString(str)
                val startFlag = str.indexOf("笔订单")
                val endFlag = str.indexOf("元流水解锁活动")
                focusSpan(spannableString, 3, startFlag)
                focusSpan(spannableString, str.indexOf("、") + 1, endFlag)
                // The view ids below come from the inflated status layout, so they resolve only
                // for the matching status.
                rankItemUnlockText.text = spannableString
                rankItemFlowPrefix = "当前"
            }
            3 -> {
                rankItemFlowPrefix = "当前"
                rankItemRewardName.text = partitionData.rewardLadderText
            }
            4 -> {
                rankItemFlowPrefix = "共"
                rankItemEndIcon.setImageResource(R.mipmap.activity_rank_lock)
                rankItemEndDesc.text = partitionData.unlockStatusText
            }
            5 -> {
                rankItemFlowPrefix = "共"
                rankItemEndIcon.setImageResource(R.mipmap.activity_rank_unlock)
                rankItemEndDesc.text = partitionData.unlockStatusText
            }
            else -> return
        }

        rankItemFlow.text = "${rankItemFlowPrefix}完单${partitionData.curCompletedOrderNum}单，" +
                "流水${partitionData.curDriverPayment_2}元。"

        // Opens the order list scoped to this activity. A missing start date is sent as 0L.
        rankItemOrder.setOnClickListener {
            ARouter.getInstance().build("/order/list")
                .withBoolean("FROM_ACTIVITY", true)
                .withString("ACTIVITY_ID", data.activityId)
                .withLong("START_DATE", data.startDate ?: 0L)
                .navigation()
        }
    }

    private fun focusSpan(spannableString: SpannableString, start: Int, end: Int) {
        // Text is 18dp and drawn in a fixed highlight color. EXCLUSIVE_EXCLUSIVE keeps characters
        // inserted at either edge of the range unstyled.
        spannableString.setSpan(AbsoluteSizeSpan(DensityUtil.dp2px(this, 18f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#CF7D04")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun activityRank(partitionData : ActivityItemRankBean?) {
        val data = partitionData?.rewardList
        // With three or more rewards, the podium is shown. Indexes 1, 0 and 2 go into the left,
        // middle and right slots.
        if ((data?.size ?: 0) >= 3) {
            rankHead.visibility = View.VISIBLE
            initHead()
            initHeadTopThree(rankHeadTwoMoney, rankHeadTwoPercent, data?.get(1))
            initHeadTopThree(rankHeadFirstMoney, rankHeadFirstPercent, data?.get(0))
            initHeadTopThree(rankHeadThirdMoney, rankHeadThirdPercent, data?.get(2))
            // Rewards from index 3 onward go into the list. Example: with 5 rewards, the podium
            // takes indexes 0 to 2 and the list gets 2 rows. With exactly 3 rewards, the list is
            // hidden.
            if ((data?.size?:0) > 3){
                rank_list_root.visibility  = View.VISIBLE
                val list = arrayListOf<ActivityItemRankRewardBean>()
                data?.forEachIndexed { index, activityItemRankRewardBean ->
                    if (index > 2) {
                        list.add(activityItemRankRewardBean)
                    }
                }
                rankAdapter.setNewData(list)
            } else {
                rank_list_root.visibility  = View.GONE
            }
        } else {
            // With fewer than three rewards there is no podium. Every reward, if any, goes into
            // the list, and a null or empty list hides the list area.
            rankHead.visibility = View.GONE
            if (data.isNullOrEmpty()) {
                rank_list_root.visibility  = View.GONE
            } else {
                rank_list_root.visibility  = View.VISIBLE
                rankAdapter.setNewData(data)
            }
        }
    }

    override fun activityDetail(data: ActivityItemBean) {
        activity_detail_common.initData(data)
    }

    override fun activityRankStatusView(data : ActivityItemBean?) {
        data?.let {
            // The panel is built only when partition data exists. The status is read once and used
            // both to choose the layout and to fill it.
            if (it.partitionData != null) {
                val currentRankStatus = it.getCurrentRankStatus()
                setStatusView(currentRankStatus)
                it.partitionData?.let { pd ->
                    setStatusViewData(currentRankStatus, it, pd)
                }
            }
        }
    }

    override fun registerListener() {
        // Passes the stored item, which is null if the intent carried no extra.
        activity_detail_common.registerListener(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter reference before the shared detail block is torn down.
        mPresenter = null
        activity_detail_common.onDestroy()
    }
}
