package com.bralevex.library.baselibrary.base.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 列表适配器基类：多种布局，布局由addItemType登记
 */
abstract class BaseMultiItemAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>?) :
    BaseMultiItemQuickAdapter<T, K>(data)
