/*
 * Converts packed color ints into "#rrggbb" strings and classifies colors as dark by weighted
 * luminance; alpha is ignored by both.
 */
package com.bralevex.library.util.base

import android.graphics.Color

object ColorUtil {
    fun color2HexColor(color: Int): String {
        val rHex = Integer.toHexString(Color.red(color))
        val gHex = Integer.toHexString(Color.green(color))
        val bHex = Integer.toHexString(Color.blue(color))
        val resultBuffer = StringBuilder("#")
        // Each channel is 0 to 255, so its hex has one or two digits; padding keeps every channel
        // two characters wide, e.g. red 10 gives "a", written as "0a".
        if (rHex.length == 1) {
            resultBuffer.append("0")
        }
        resultBuffer.append(rHex)
        if (gHex.length == 1) {
            resultBuffer.append("0")
        }
        resultBuffer.append(gHex)
        if (bHex.length == 1) {
            resultBuffer.append("0")
        }
        resultBuffer.append(bHex)
        return resultBuffer.toString()
    }

    /**
     *  根据RGB值,判断颜色是否应为深色
     */
    fun isColorDark(color: Int): Boolean {
        // The weights sum to 1, so the bracket runs 0 to 255 and darkness runs 0 to 1; pure blue
        // gives 1 - 29.07/255 ≈ 0.886, which counts as dark.
        val darkness: Double =
            1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255
        return darkness >= 0.5
    }
}
