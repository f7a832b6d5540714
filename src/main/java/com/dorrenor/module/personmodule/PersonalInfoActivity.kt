/*
 * Shows the profile of the user entity held by LocationRepository, then the driver's certificate
 * photos. initData fills the name, ID card number, city and extension rows first, then builds a
 * DriversPhotoPresenter and asks it for photos of type "driver". The presenter answers through
 * showPhotos, the DriversPhotoView callback. Each photo group becomes a CertificateLayout, and
 * tapping one of its items opens a preview of that item's url.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle

import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.presenter.DriversPhotoPresenter
import com.dorrenor.module.personmodule.view.CertificateLayout
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.DriversPhotoView
import com.bralevex.library.LocationRepository
import kotlinx.android.synthetic.main.activity_personal_info.*

class PersonalInfoActivity : BaseKoinActivity(), DriversPhotoView {

    private var presenter: DriversPhotoPresenter? = null

    override fun initData(savedInstanceState: Bundle?) {
        loadUserInfo()
        presenter = DriversPhotoPresenter(lxApi)
        presenter?.fetchDriversPhoto(this@PersonalInfoActivity, this@PersonalInfoActivity,"driver")
    }

    private fun loadUserInfo() {
        val user = LocationRepository.getInstance().userEntity
        // Each row is filled only when its field is non-null; a null field leaves the row's
        // subTitle as the layout set it.
        user.name?.let {
            ll_name?.subTitle = it
        }
        user.idcard?.let {
            ll_ID_card_number?.subTitle = it
        }
        user.cityName?.let {
            ll_city?.subTitle = it
            // The city row draws its divider only when extension rows follow it.
            ll_city.dividerVisibility = user.getUserExtension().size > 0
        }

        // Cleared first so that a repeat call rebuilds the extension rows instead of adding them
        // twice.
        extension_data.removeAllViews()
        user.getUserExtension().forEachIndexed { index, entityInfo ->
            val item = SettingTabLayout(this)
            item.iconVisibility = false
            item.title = entityInfo.title
            item.subTitle = entityInfo.value
            // Every row but the last gets a divider: with three entries, indexes 0 and 1 show one
            // and index 2 does not.
            item.dividerVisibility = index != user.getUserExtension().size - 1
            extension_data.addView(item)
        }
    }


    override fun initView() {

    }

    override fun registerListener() {

    }

    override fun dealIntent(intent: Intent) {

    }

    // Null or empty photos add nothing. ll_content is never cleared here, so a second callback
    // appends another set of layouts.
    override fun showPhotos(driversPhoto: DriversPhoto) {
        driversPhoto.photos?.let {
            if (it.isNotEmpty()) {
                for (photos in it) {
                    val photosLayout = CertificateLayout(this, photos)
                    photosLayout.setItemClickListener { adapter, _, position ->
                        val url = adapter.getItem(position)?.url ?: ""
                        PreviewViewActivity.start(this) {
                            ImageLoader.loadImage(it, url)
                        }
                    }
                    ll_content.addView(photosLayout)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_personal_information)
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            onBackPressed()
        }
    }

}
