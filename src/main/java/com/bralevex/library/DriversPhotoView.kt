package com.bralevex.library

import com.torsavio.module.basecommon.response.driver.DriversPhoto

/**
 * 展示司机证件照片（人证或车证）的页面
 */
interface DriversPhotoView {

    /**
     * 证件照片加载完成
     */
    fun showPhotos(driversPhoto: DriversPhoto)
}
