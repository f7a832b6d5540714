package com.bralevex.library

/**
 * 省、市、区、街道数据（由 covid 的 Initializer 从 assets 读入），level 0~3 逐级按 parentId 查询
 */
object RegionRepository {

    @JvmStatic
    val instance: RegionRepository
        get() = this

    private val levelMap = HashMap<Int, List<PickerItem>>()

    /**
     * 保存某一级的全部数据
     */
    @Synchronized
    fun setList(level: Int, list: List<PickerItem>) {
        levelMap[level] = list
    }

    /**
     * 四级数据是否都已加载
     */
    @JvmStatic
    @Synchronized
    fun isLoaded(): Boolean = (0..3).all { !levelMap[it].isNullOrEmpty() }

    /**
     * 取某一级的数据；level 0 为省，不看 parentId，其余按上一级的 id 过滤
     */
    @JvmStatic
    @Synchronized
    fun getItems(level: Int, parentId: String? = null): List<PickerItem> {
        val list = levelMap[level] ?: return emptyList()
        if (level == 0) return list
        return list.filter { it.parentId == parentId }
    }
}
