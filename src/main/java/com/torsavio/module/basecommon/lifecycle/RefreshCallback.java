/*
 * Since DefaultLifecycleObserver's callbacks have default bodies, implementers need only write
 * onRefresh.
 */
package com.torsavio.module.basecommon.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * 需要重新加载数据时回调
 */

public interface RefreshCallback extends DefaultLifecycleObserver {
    void onRefresh();
}
