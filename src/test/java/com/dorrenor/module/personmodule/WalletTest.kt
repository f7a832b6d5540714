package com.dorrenor.module.personmodule

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.dorrenor.module.personmodule.view.BillFilterPopupWindow
import com.dorrenor.module.personmodule.view.CustomTimePickerDialog
import com.dorrenor.module.personmodule.view.GetVerifyCodeDialog
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.torsavio.module.business.ui.activity.HomeTest
import com.bralevex.library.LocationRepository
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.State
import com.torsavio.standin.WalletRoutes
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletTest : HomeTest() {

    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        view.performClick()
    }

    /** Waits for [done], letting the app's clock run (delayed posts, layout). */
    private fun until(what: String, done: () -> Boolean) = await(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** The screen [from] started next, opened. */
    private inline fun <reified T : Activity> opened(from: Activity): T {
        val next = nextStarted(from)
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup().get()
    }

    /** The rows of a list, laid out. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(list: RecyclerView, id: Int) = rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** A finished order of [d] with [fare] yuan, finished at [at]. */
    private fun finished(d: State.Driver, no: String, fare: Double, at: Long = System.currentTimeMillis()) =
        server.state.orders.add(State.Order(no, d.uid).apply { status = 6; this.fare = fare; finishTime = at })

    /** From the workbench's account icon, the personal centre's wallet entry, as the driver taps them. */
    private fun wallet(phone: String, online: Boolean = false, setUp: State.Driver.(WalletRoutes.Wallet) -> Unit = {}): WalletHomeActivity {
        val main = home(phone) { it.protocolAgreed = HomeRoutes.protocolVersion; setUp(WalletRoutes.wallet(this)) }
        if (online) { // 出车时 app 取回司机的信息（手机号）
            videoWatchedToday(main)
            tapStart(main)
            await("the driver's phone") { LocationRepository.instance.getUser().phone == phone }
        }
        tap(main.findViewById(R.id.iv_navigation_icon))
        val center = opened<PersonalCenterActivity>(main)
        val menu = center.findViewById<RecyclerView>(R.id.rvFunctions)
        await("the wallet entry") { texts(menu, R.id.txt_function_name).contains("钱包") }
        tap(rows(menu).first { it.findViewById<TextView>(R.id.txt_function_name).text == "钱包" })
        return opened(center)
    }

    @Test
    fun anAlipayAccountThatStartsWithPlusIsShownMasked() {
        val home = wallet("13880000009") { it.alipayLoginId = "+8613880000009" }
        await("the account") { home.findViewById<TextView>(R.id.tv_alipay_account).text.toString() == "*8613880000009" }
    }

    /** The bill list of the wallet, its first page shown. */
    private fun bills(home: WalletHomeActivity): Pair<WalletListActivity, RecyclerView> {
        tap(home.findViewById(R.id.ll_bill_detail))
        val list = opened<WalletListActivity>(home)
        var all: RecyclerView? = null
        await("the bills") {
            all = list.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("BILL_TYPE") == 0 }?.view?.findViewById(R.id.recyclerView)
            all != null && texts(all!!, R.id.tv_bill_type).isNotEmpty()
        }
        return list to all!!
    }

    @Test
    fun theWalletShowsTheBalanceThatFinishedOrdersRaisedAndWithdrawalsLowered() {
        val home = wallet("13880000001") {
            finished(this, "W13880000001-1", 35.5)
            finished(this, "W13880000001-2", 20.0)
            server.state.orders.add(State.Order("W13880000001-3", uid).apply { status = 9; fare = 99.0 }) // 已取消
            it.withdrawn(1000, System.currentTimeMillis())
        }
        val amount = home.findViewById<TextView>(R.id.tv_amount)
        await("the balance") { amount.text.toString() == "45.50" }
        assertEquals("45.50", home.findViewById<TextView>(R.id.tv_withdraw_cash).text.toString())
        assertEquals("未绑定", home.findViewById<TextView>(R.id.tv_alipay_account).text.toString())
    }

    @Test
    fun theBillListShowsThisMonthsBillsByDayAndTheFilterPopupNarrowsThemToATransactionType() {
        val home = wallet("13880000002") {
            finished(this, "W13880000002-1", 35.5, System.currentTimeMillis() - 60_000)
            it.withdrawn(1000, System.currentTimeMillis())
        }
        val (list, all) = bills(home)
        assertEquals(listOf("提现", "订单收入"), texts(all, R.id.tv_bill_type))
        assertEquals(listOf("+25.50"), texts(all, R.id.tv_daily_amount))
        assertEquals("收入合计：¥35.50", list.findViewById<TextView>(R.id.tv_income_money).text.toString())

        tap(list.findViewById(R.id.tv_menu)) // 筛选
        await("the filter") { latestPopup() is BillFilterPopupWindow }
        val content = latestPopup()!!.contentView
        val expend = content.findViewById<RecyclerView>(R.id.rv_outlay_filter)
        tap(rows(expend).first { it.findViewById<TextView>(R.id.tv_content).text == "提现" })
        tap(content.findViewById(R.id.btn_confirm))
        await("the withdrawals only") { texts(all, R.id.tv_bill_type) == listOf("提现") }
        assertEquals("[2]", server.calls("app-bff/v1/accounts/getTransactionsList").last().json().get("typeId").toString())
    }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun aBillOfTheListOpensItsDetail() {
        val home = wallet("13880000003") { finished(this, "W13880000003-1", 35.5) }
        val (list, all) = bills(home)
        tap(rows(all).first { it.findViewById<TextView>(R.id.tv_bill_type)?.text == "订单收入" })
        val detail = opened<WalletDetailActivity>(list)
        val amount = detail.findViewById<TextView>(R.id.tv_bill_amount)
        await("the bill") { amount.text.toString() == "+35.50" }
        assertEquals("收入明细", detail.mToolbar!!.title)
        assertEquals(1, server.calls("app-bff/v1/accounts/trans/TW13880000003-1/detail").size)
    }

    private lateinit var walletHome: WalletHomeActivity

    /** The withdraw screen of a driver with a bound Alipay account and a finished order of 50 yuan. */
    private fun withdraw(phone: String, setUp: WalletRoutes.Wallet.() -> Unit = {}): WithdrawActivity {
        val home = wallet(phone) { finished(this, "W$phone-1", 50.0); it.alipayLoginId = phone; it.setUp() }
        await("the account") { home.findViewById<TextView>(R.id.tv_alipay_account).text.toString() == "*" + phone.drop(1) }
        tap(home.findViewById(R.id.btn_withdraw))
        walletHome = home
        return opened(home)
    }

    private fun submit(screen: WithdrawActivity, yuan: String) {
        screen.findViewById<EditText>(R.id.et_withdraw_cash_amount).setText(yuan)
        tap(screen.findViewById(R.id.btn_submit))
    }

    private fun dialogText(id: Int): String {
        await("a dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(id) != null }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    }

    @Test
    fun aConfirmedWithdrawalOpensItsDetailAndTheWalletShowsTheLowerBalance() {
        val screen = withdraw("13880000004")
        submit(screen, "30")
        assertEquals("30.00", dialogText(R.id.tv_withdraw_amount))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive))

        val detail = opened<WithdrawDetailActivity>(screen)
        val status = detail.findViewById<TextView>(R.id.tv_status)
        await("the withdrawal") { status.text.toString() == "处理中" }
        assertEquals("30.00", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_complete).visibility)
        val w = WalletRoutes.wallet(server.state.driver("13880000004")).withdrawals.single()
        assertEquals(3000L, w.funds)
        tap(detail.findViewById(R.id.btn_complete))
        await("the wallet's new balance") { walletHome.findViewById<TextView>(R.id.tv_amount).text.toString() == "20.00" }
    }

    @Test
    fun theWithdrawalRecordsListTheWithdrawalsAndOpenTheirDetail() {
        val screen = withdraw("13880000005") { withdrawn(1200, System.currentTimeMillis()) }
        tap(screen.findViewById(R.id.tv_menu)) // 提现记录
        val records = opened<WithdrawListActivity>(screen)
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        await("the records") { texts(list, R.id.tv_amount) == listOf("12.00") }
        assertEquals(listOf("处理中"), texts(list, R.id.tv_status))

        tap(rows(list).first())
        val detail = opened<WithdrawDetailActivity>(records)
        await("the detail") { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "12.00" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_complete).visibility)
    }

    @Test
    fun aWithdrawalUnderTheRuleOrOverTheBalanceIsRefusedWithItsMessage() {
        val screen = withdraw("13880000006") { minWithdrawMoney = 1000 }
        submit(screen, "5")
        assertEquals("提现额度最低10.00元", dialogText(R.id.tv_withdraw_warning))
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(server.calls("app-bff/v1/accounts/extract").none { it.json().get("funds").asString == "500" })

        // 提现页打开后余额已被别的提现用掉：后台拒绝
        WalletRoutes.wallet(server.state.driver("13880000006")).withdrawn(4500, System.currentTimeMillis())
        submit(screen, "20")
        assertEquals("20.00", dialogText(R.id.tv_withdraw_amount))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive))
        await("the refusal") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_withdraw_warning)?.text?.toString() == "可提现余额不足" }
        assertEquals(1, WalletRoutes.wallet(server.state.driver("13880000006")).withdrawals.size)
    }

    @Test
    fun bindingAlipayTakesTheSmsCodeSentToTheDriversPhone() {
        val phone = "13880000007"
        val home = wallet(phone, online = true)
        tap(home.findViewById(R.id.ll_alipay_account))
        val bind = opened<BindAliPayActivity>(home)
        ShadowDialog.getLatestDialog().dismiss() // 温馨提示
        bind.findViewById<EditText>(R.id.et_alipay_account).setText("driver@example.com")
        tap(bind.findViewById(R.id.btn_submit))
        until("the SMS code") { server.state.codes[phone] != null }
        val boxes = ShadowDialog.getShownDialogs().last { it is GetVerifyCodeDialog }.findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)
        server.state.codes[phone]!!.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }

        assertEquals(WalletHomeActivity::class.java.name, nextStarted(bind).component!!.className)
        assertEquals("driver@example.com", WalletRoutes.wallet(server.state.driver(phone)).alipayLoginId)
        assertEquals("3", server.calls("app-bff/v1/login/verify_code").last().json().get("type").asString)
    }

    /** Taps a wheel [steps] rows away from its centre row, as a finger picks that row. */
    private fun roll(wheel: WheelView, steps: Int) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0); wheel.layout(0, 0, 300, wheel.measuredHeight)
        val y = wheel.height / 2f + steps * wheel.height / 9f // 9 行可见
        val now = SystemClock.uptimeMillis()
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150f, y, 0))
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150f, y, 0))
    }

    private fun wheels(v: View): List<WheelView> =
        if (v is WheelView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) } else emptyList()

    @Test
    fun pickingThePreviousMonthListsThatMonthsBills() {
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15) }
        val home = wallet("13880000008") {
            finished(this, "W13880000008-1", 35.5)
            finished(this, "W13880000008-2", 18.0, lastMonth.timeInMillis)
        }
        val (list, all) = bills(home)
        assertEquals(listOf("+35.50"), texts(all, R.id.tv_bill_amount))

        tap(list.findViewById(R.id.tv_select_month))
        val picker = ShadowDialog.getShownDialogs().last { it is CustomTimePickerDialog }
        val (year, month) = wheels(picker.window!!.decorView).take(2) // 按月选择：年、月
        if (lastMonth.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) roll(year, -1)
        roll(month, lastMonth.get(Calendar.MONTH) + 1 - (month.adapter.getItem(month.currentItem) as Int))
        tap(picker.window!!.decorView.findViewWithText("确定"))

        val label = list.findViewById<TextView>(R.id.tv_select_month)
        assertEquals("${lastMonth.get(Calendar.MONTH) + 1}月", label.text.toString())
        await("last month's bills") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); texts(all, R.id.tv_bill_amount) == listOf("+18.00") }
    }

    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first()
    }
}
