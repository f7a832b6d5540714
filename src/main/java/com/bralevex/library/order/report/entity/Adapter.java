package com.bralevex.library.order.report.entity;

/**
 * 报备列表条目的展示数据（列表与详情接口字段名不同，由实现类统一）
 */
public interface Adapter {

    String getStartAddress();

    String getEndAddress();

    String getOrderTime();

    String getNo();
}
