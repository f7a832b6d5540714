/*
 * Shows the current user's vehicle details from the UserInfoManager entity, then the vehicle
 * photos fetched through CertificatePresenter. initData fills the fixed rows and the extension
 * rows first, then asks the presenter for photos of type "car". Results come back through
 * showDriversPhoto, which appends one CertificateLayout per photo entry. Tapping an item opens a
 * full-screen preview that loads that item's URL.
 */
package com.dorrenor.demo.personmodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.dmap.api.DriversPhotoView
import com.dmap.api.UserInfoManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.torsavio.module.basecommon.viewgroup.tab.SettingTabLayout
import com.dorrenor.demo.personmodule.presenter.CertificatePresenter
import com.dorrenor.demo.personmodule.view.CertificateLayout
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity

/**
 * 车辆信息页面
 */
class CarInfoActivity : BaseKoinActivity(), DriversPhotoView {

    private var presenter: CertificatePresenter? = null

    override fun getBarTitle(): String = getString(R.string.str_car_information)

    override fun getLayoutId(): Int = R.layout.activity_car_info

    override fun dealIntent(intent: Intent) {}

    override fun getNavigationIcon(): Int = R.drawable.ic_white_back

    override fun getNavigationListener(): (()->Unit)? = {
        onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {
        showCarInfo()
        // The presenter is created after the text rows are filled, so the vehicle details appear
        // whether or not the photo request returns.
        presenter = CertificatePresenter(host)

        // 获取车辆照片
        presenter?.getCarPhotos(this, this, "car")
    }

    override fun initView() {}

    override fun registerListener() {}

    override fun showDriversPhoto(driversPhoto: DriversPhoto) {
        // A null or empty list adds nothing. Views are appended without clearing ll_content, so
        // each call adds its entries again.
        driversPhoto.photos?.let { photos ->
            if (photos.isNotEmpty()) {
                photos.forEach {
                    findViewById<LinearLayout>(R.id.ll_content).addView(
                            CertificateLayout(this, it)
                            .setOnItemClickListener { adapter, _, position ->
                                val url = adapter.getItem(position)?.url ?: ""
                                // An item with no URL passes an empty string to ImageLoader.
                                PreviewViewActivity
                                        .start(this@CarInfoActivity) { previewImageView ->
                                            ImageLoader.load(previewImageView, url)
                                        }
                            })
                }
            }
        }
    }

    /**
     * 显示车辆数据
     */
    private fun showCarInfo() {
        with(UserInfoManager.getInstance().getUserEntity()) {
            findViewById<SettingTabLayout>(R.id.ll_car_type)?.setSubTitle(carTypeName)
            findViewById<SettingTabLayout>(R.id.ll_car_color)?.setSubTitle(carColor)
            findViewById<SettingTabLayout>(R.id.ll_car_number)?.setSubTitle(carNo)
            // A seat count of 5 shows as "5座". A null count shows an empty subtitle.
            findViewById<SettingTabLayout>(R.id.ll_car_seat_number)
                    ?.setSubTitle(this.seats?.let { "${it}座" } ?: "")

            // The energy row is made visible only when fuelType is non-null. Its divider shows
            // only when extension rows follow it.
            fuelType?.let {
                findViewById<LinearLayout>(R.id.ll_type_of_vehicle_energy)?.visibility = View.VISIBLE
                findViewById<SettingTabLayout>(R.id.ll_type_of_vehicle_energy)?.setSubTitle(it)
                findViewById<SettingTabLayout>(R.id.ll_type_of_vehicle_energy)
                    .setDividerVisibility(this.carExtension.isNotEmpty())
            }

            // The container is emptied first, so running showCarInfo again does not duplicate the
            // extension rows.
            findViewById<LinearLayout>(R.id.extension_data).removeAllViews()
            this.carExtension.forEachIndexed { index, value ->
                val setTab = SettingTabLayout(this@CarInfoActivity).apply {
                    setIconVisibility(false)
                    setTitle(value.title)
                    setSubTitle(value.value)
                    // Every row except the last gets a divider. With 3 extension entries, indexes
                    // 0 and 1 get one and index 2 does not.
                    setDividerVisibility(index != this@with.carExtension.size - 1)
                }
                findViewById<LinearLayout>(R.id.extension_data).addView(setTab)
            }
        }

    }
}
