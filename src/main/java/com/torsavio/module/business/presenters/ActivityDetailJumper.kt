/*
 * Function object that passes a non-null ActivityItemBean to Utils.jumpActivityDetail.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

object ActivityDetailJumper : (ActivityItemBean?) -> Unit {
    override fun invoke(b: ActivityItemBean?) {
        // A null bean is skipped, so no jump happens.
        b?.let { Utils.jumpActivityDetail(it) }
    }
}
