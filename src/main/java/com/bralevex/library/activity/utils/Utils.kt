/*
 * Helpers for activity screens: scaling a design size to the screen width, routing an activity
 * item to a page chosen by its type, and building a price string whose parts carry an absolute
 * text size. The functions share no state and can be called in any order.
 */
package com.bralevex.library.activity.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

import com.bralevex.library.DensityUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.takephoto.camera.video.camera.util.ScreenUtils
import com.bralevex.library.util.format.SDLangHelper

object Utils {

    fun getRawSize(context: Context, size: Float): Int {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Sizes are relative to a 375-wide design, so on a 750 px wide screen a size of 10 becomes
        // 20.
        val scale = screenWidth / 375f
        // toInt truncates, so 10.9 becomes 10.
        return (size * scale).toInt()
    }

    fun jumpActivityDetail(data: ActivityItemBean) {
        // Only type 5 opens the rank page. Every other type opens the detail page, and both pass
        // the bean under "EXTRA_DATA".
        if (data.activityType != 5) {
            ARouter.getInstance()
                .build("/activity/detail")
                .withParcelable("EXTRA_DATA", data)
                .navigation()
        } else {
            //排名赛
            ARouter.getInstance()
                .build("/activity/rank")
                .withParcelable("EXTRA_DATA", data)
                .navigation()
        }
    }

    /**
     * @params money 金额
     * @params fontSize 字号 sp
     */
    fun setPrice(context:Context, money :String?, fontSize:Float): SpannableString {
        // Null or empty input returns an empty span without formatting.
        if (money.isNullOrEmpty()) {
            return SpannableString("")
        }

        val priceV = SDLangHelper.getPriceFormat(money)

        val priceTv = SpannableString(priceV)
        //设置符号字体大小
        priceTv.setSpan(
            AbsoluteSizeSpan(
                DensityUtil.sp2px(
                    context,
                    fontSize
                )
            ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The span runs from the dot to the end, so for "12.50" it covers indices 2 to 5, the dot
        // and both decimals.
        if (priceV.contains(".")) {
            //设置小数点后字号
            priceTv.setSpan(
                AbsoluteSizeSpan(
                    DensityUtil.sp2px(
                        context,
                        fontSize
                    )
                ),
                priceV.indexOf("."),
                priceV.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return priceTv
    }
}
