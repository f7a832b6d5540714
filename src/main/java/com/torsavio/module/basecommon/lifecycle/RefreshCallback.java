package com.torsavio.module.basecommon.lifecycle;

import androidx.lifecycle.u1dbc;

/**
 * 需要重新加载数据时回调
 */

public interface RefreshCallback extends u1dbc {
    void onRefresh();
}
