/*
 * Stand-in for the com.ms.banner Banner library (ViewPager auto-scrolling banner), which is not served here.
 * Only the members the app calls.
 */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** 每页视图：先 createView 再 onBind 该页数据 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
