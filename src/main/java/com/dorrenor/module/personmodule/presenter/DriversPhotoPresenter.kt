/*
 * Requests driver photos of the given type from the api and passes each non-null result to the
 * view through the exec helper.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.DriversPhotoView
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.http.exec

class DriversPhotoPresenter(private val api: LxApi) {
    fun fetchDriversPhoto(activity: SkioActivity, imp: DriversPhotoView, type: String) {
        exec(
                api.getDriversPhoto(type),
                activity,
                {
                    // A null result is skipped, so showPhotos runs only when data arrives.
                    it?.let {
                        imp.showPhotos(it)
                    }
                },
                {

                },
                {

                }
        )
    }
}
