/*
 * Shows the signed-in user's personal details and certificate photos. initData first fills the
 * name, ID card and city rows, plus one row per extension entry, from UserManager's current user.
 * It then builds a PersonalInfoPresenter and calls load with "driver", passing this activity as
 * the PersonalInfoView. Photos come in through showDriversPhoto, which appends a CertificateLayout
 * for each photo to ll_content. Tapping an item there opens a full-screen preview of that item's
 * URL.
 */
package com.dorrenor.demo.personmodule

import android.content.Intent
import android.os.Bundle
import com.dmap.api.PersonalInfoView
import com.dmap.api.UserManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.torsavio.module.basecommon.viewgroup.tab.SettingTabLayout
import com.dorrenor.demo.personmodule.presenter.PersonalInfoPresenter
import com.dorrenor.demo.personmodule.view.CertificateLayout
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import kotlinx.android.synthetic.main.activity_personal_info.*

/**
 *  个人信息
 */
class PersonalInfoActivity : BaseKoinActivity(), PersonalInfoView {

    private var presenter: PersonalInfoPresenter? = null

    override fun getBarTitle(): String {
        return getString(R.string.str_personal_information)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? = { onBackPressed() }

    override fun dealIntent(intent: Intent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // 基本信息
        loadUserInfo()
        // 证件照片
        presenter = PersonalInfoPresenter(getApiService())
        presenter?.load(this, this, "driver")

    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    // A null name, ID card or city leaves that row's subtitle as laid out. The city divider shows
    // only when extension rows follow it. extension_data is emptied first, so a repeat call does
    // not stack rows.
    private fun loadUserInfo() {
        val info = UserManager.instance().getUser()
        info.name?.let {
            ll_name?.setSubTitle(it)
        }
        info.idcard?.let {
            ll_ID_card_number?.setSubTitle(it)
        }
        info.cityName?.let {
            ll_city?.setSubTitle(it)
            ll_city.setDividerVisibility(info.userExtension.size > 0)
        }
        extension_data.removeAllViews()
        info.userExtension.forEachIndexed { index, extensionInfo ->
            val tab = SettingTabLayout(this)
            tab.setIconVisibility(false)
            tab.setTitle(extensionInfo.title)
            tab.setSubTitle(extensionInfo.value)
            // Every extension row except the last gets a divider: with 3 entries, indices 0 and 1
            // show one and index 2 does not.
            tab.setDividerVisibility(index != info.userExtension.size - 1)
            extension_data.addView(tab)
        }
    }

    override fun showDriversPhoto(driversPhoto: DriversPhoto) {
        val data: List<DriversPhoto.Photo>? = driversPhoto.photos
        // A null or empty photo list adds nothing. A non-empty one is appended to whatever
        // ll_content already holds.
        if (data.isNullOrEmpty()) {
          return
        }
        for (photo in data) {
            ll_content.addView(CertificateLayout(this, photo)
                .setOnItemClickListener { adapter, _, position ->
                    val info: DriversPhoto.PhotoUrls? = adapter.getItem(position)
                    // A missing item or URL becomes an empty string, which is still handed to the
                    // preview.
                    val url = info?.url?:""
                    PreviewViewActivity.show(this) {
                        ImageLoader.load(it, url)
                    }
                })
        }
    }
}
