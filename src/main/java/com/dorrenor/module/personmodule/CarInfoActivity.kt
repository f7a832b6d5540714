/*
 * Shows the current user's vehicle details, taken from the shared repository's user entity, as
 * rows of setting tabs, then loads car photos through a presenter. Each photo becomes a
 * certificate block whose items open a full-screen preview. initData fills the static rows first,
 * then creates the presenter and starts the fetch, which reports back through showPhotos.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.presenter.DriversPhotoPresenter
import com.dorrenor.module.personmodule.view.CertificateLayout
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.PreviewImageView
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.DriversPhotoView
import com.bralevex.library.LocationRepository
import kotlinx.android.synthetic.main.activity_car_info.*

class CarInfoActivity : BaseKoinActivity(), DriversPhotoView {

    private var presenter: DriversPhotoPresenter? = null

    private fun fillCarInfo() {
        val entity = LocationRepository.instance.userEntity
        ll_car_type?.subTitle = entity.carTypeName
        ll_car_color?.subTitle = entity.carColor
        ll_car_number?.subTitle = entity.carNo
        // The seat count gets a suffix, so 5 becomes "5座"; a null count leaves the subtitle empty.
        ll_car_seat_number?.subTitle = entity.seats?.let { "${it}座" } ?: ""
        val fuelType = entity.fuelType
        // With no fuel type the energy row keeps its layout-defined visibility and subtitle.
        if (fuelType != null) {
            ll_type_of_vehicle_energy?.visibility = View.VISIBLE
            ll_type_of_vehicle_energy?.subTitle = fuelType
            // The divider shows only when extension rows follow below this row.
            ll_type_of_vehicle_energy.dividerVisibility = entity.getCarExtension().size > 0
        }
        // Clearing first keeps a repeated call from duplicating the extension rows.
        extension_data.removeAllViews()
        entity.getCarExtension().forEachIndexed { index, info ->
            val tab = SettingTabLayout(this)
            tab.iconVisibility = false
            tab.title = info.title
            tab.subTitle = info.value
            // Every row but the last gets a divider, so with 3 entries only indices 0 and 1 show
            // one.
            tab.dividerVisibility = index != entity.getCarExtension().size - 1
            extension_data.addView(tab)
        }
    }


    override fun getBarTitle(): String = getString(R.string.str_car_information)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): (() -> Unit)? = {
        onBackPressed()
    }

    override fun getLayoutId(): Int = R.layout.activity_car_info

    override fun dealIntent(intent: Intent) {
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        fillCarInfo()
        presenter = DriversPhotoPresenter(lxApi)

        // The activity is passed twice, along with the "car" argument.
        presenter?.fetchDriversPhoto(this, this, "car")


    }
    override fun showPhotos(driversPhoto: DriversPhoto) {
        // add views
        if (!driversPhoto.photos.isNullOrEmpty()) {
            driversPhoto.photos!!.forEach { photo ->
                val layout = CertificateLayout(this, photo)
                layout.setItemClickListener { adapter, _, position ->
                    val url: String = adapter.getItem(position)?.url ?: ""
                    PreviewViewActivity.start(this@CarInfoActivity) { imageView: PreviewImageView ->
                        ImageLoader.loadImage(imageView, url)
                    }
                }
                // ll_content is never cleared, so each callback appends further blocks.
                ll_content.addView(layout)
            }
        }
    }

    override fun registerListener() {
    }

}
