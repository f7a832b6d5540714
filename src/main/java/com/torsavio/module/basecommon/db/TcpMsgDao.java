/*
 * Declares reading every t_tcp_msg row and deleting rows by their locationTime.
 */
package com.torsavio.module.basecommon.db;

import com.torsavio.module.basecommon.entity.TcpMsgEntity;

import java.util.List;

/**
 * Access to the t_tcp_msg table.
 **/
public interface TcpMsgDao {

    List<TcpMsgEntity> getAll();

    void deleteByLocationTime(long locationTime);

}
