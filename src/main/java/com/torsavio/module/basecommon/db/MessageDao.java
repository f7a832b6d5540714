package com.torsavio.module.basecommon.db;

/**
 * Access to the t_push_message table; declares no operations.
 **/
public interface MessageDao {
}
