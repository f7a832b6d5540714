/*
 * Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, com.github.CymChad), which is not served here.
 * Only the members the app calls.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/** 可展开的条目：展开后其 subItems 紧跟在它后面显示（见 BaseQuickAdapter.expand / collapse） */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
