package com.bralevex.library.http.entity;

/**
 * description: 接口返回的外层数据，由各业务的返回实体实现
 */
public interface VenusHttpResult<T> {

    boolean isSuccess();

    int readCode();

    T readData();

    String readMsg();
}
