package com.dorrenor.module.personmodule

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralevex.library.LocationRepository
import com.bralevex.library.login.UpdateMobileActivity
import com.dorrenor.module.personmodule.view.CertificateLayout
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.PersonRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest : PersonTest() {

    @Test
    fun theAccountShowsTheDriverAndTheCarWithItsPhotosAndOffersTheCancellationAndThePhoneChange() {
        val main = home("13850000201") {
            it.protocolAgreed = HomeRoutes.protocolVersion
            carNo = "京A12345"; carTypeName = "比亚迪秦"; carColor = "白色"
            PersonRoutes.person(this).cancelable = true
            PersonRoutes.person(this).photos["car"] = mutableListOf(PersonRoutes.Photo("行驶证", "http://127.0.0.1/license.png"))
        }
        videoWatchedToday(main)
        tapStart(main) // 出车时 app 取回司机和车辆的信息
        await("the driver's information") { LocationRepository.instance.getCarInfo().carNo == "京A12345" }
        val setting = setting(center(main))
        tap(setting, setting.findViewById(R.id.ll_account_security))
        val account = opened(setting, AccountActivity::class.java)
        await("the cancellation entry") { account.findViewById<View>(R.id.ll_account_cancel).visibility == View.VISIBLE }

        tap(account, account.findViewById(R.id.ll_personal_information))
        assertEquals("张师傅", opened(account, PersonalInfoActivity::class.java).findViewById<SettingTabLayout>(R.id.ll_name).subTitle)

        tap(account, account.findViewById(R.id.ll_car_information))
        val car = opened(account, CarInfoActivity::class.java)
        assertEquals("京A12345", car.findViewById<SettingTabLayout>(R.id.ll_car_number).subTitle)
        val photos = car.findViewById<ViewGroup>(R.id.ll_content)
        await("the car's photos") { (0 until photos.childCount).any { photos.getChildAt(it) is CertificateLayout } }
        assertEquals("car", server.calls("app-bff/v1/drivers/photo").last().query["type"])

        tap(account, account.findViewById(R.id.ll_account_cancel))
        val cancel = opened(account, AccountCancelActivity::class.java)
        assertEquals("当前账号绑定手机：138****0201", cancel.findViewById<TextView>(R.id.account_cancel_phone).text.toString())
        cancel.findViewById<View>(R.id.account_cancel_next).performClick()
        opened(cancel, AccountCancelResultActivity::class.java)

        tap(account, account.findViewById(R.id.ll_change_mobile))
        assertEquals(UpdateMobileActivity::class.java.name, nextStarted(account).component!!.className)
    }
}
