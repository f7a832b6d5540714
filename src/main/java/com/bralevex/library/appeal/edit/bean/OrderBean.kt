package com.bralevex.library.appeal.edit.bean

/**
 * 可申诉的行程列表，memoList 记录已选为申诉行程的订单号
 */
data class OrderBean(
    var list: List<OrderDetail>? = null
) {

    /**
     * 已选择的申诉行程订单号
     */
    @Transient
    var memoList: ArrayList<String> = ArrayList()

    /**
     * 按上次已选的订单号初始化选择记录，未选的行程标记为撤回（withdrawn）
     */
    fun getOrderList(memo: ArrayList<String>): List<OrderDetail> {
        val orderList = list ?: ArrayList()
        memoList = ArrayList(memo)
        orderList.forEach {
            it.withdrawn = !memoList.contains(it.orderNo)
        }
        return orderList
    }

    /**
     * 选择行程
     */
    fun addMemoRecord(orderNo: String) {
        if (!memoList.contains(orderNo)) {
            memoList.add(orderNo)
        }
    }

    /**
     * 撤回行程
     */
    fun removeMemoRecord(orderNo: String) {
        memoList.remove(orderNo)
    }
}
