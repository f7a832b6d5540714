package com.bralevex.library

import com.torsavio.module.basecommon.config.NavType

/**
 * 导航方式选项
 * @param label 显示名称
 * @param navType 导航类型
 * @param packageName 导航应用包名
 */
class NavItem(val label: String, val navType: NavType, val packageName: String) {

    /**
     * 是否是当前选中的导航方式
     */
    var isSelected: Boolean = false
}
