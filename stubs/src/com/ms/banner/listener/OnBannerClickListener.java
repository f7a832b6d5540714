/*
 * Stand-in for the com.ms.banner Banner library (ViewPager auto-scrolling banner), which is not served here.
 * Only the members the app calls.
 */
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
