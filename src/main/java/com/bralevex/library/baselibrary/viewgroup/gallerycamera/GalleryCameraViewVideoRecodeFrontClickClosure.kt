/*
 * A singleton string callback that ignores its argument and does nothing.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

object GalleryCameraViewVideoRecodeFrontClickClosure: Function1<String, Unit> {

    override fun invoke(it: String) {
        // do nothing
    }
}
