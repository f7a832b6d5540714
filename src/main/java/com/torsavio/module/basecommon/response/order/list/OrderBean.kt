package com.torsavio.module.basecommon.response.order.list

/**
 * 司机APP订单列表
 * @property pageNum 第几页
 * @property pageSize 每页多少条数据
 * @property pages 共多少页数据
 * @property total 总条数
 * @property list 数据
 */
data class OrderBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var total: Int?,
    var list: List<OrderItemBean>?
)
