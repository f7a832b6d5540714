/*
 * Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, com.github.CymChad), which is not served here.
 * Only the members the app calls.
 */
package com.chad.library.adapter.base.entity;

/** 多类型条目：getItemType() 决定使用哪个布局（见 BaseMultiItemQuickAdapter.addItemType）。 */
public interface MultiItemEntity {
    int getItemType();
}
