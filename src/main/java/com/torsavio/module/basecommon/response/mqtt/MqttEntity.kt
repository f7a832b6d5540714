/*
 * Holds a username and password pair as a plain mutable data class.
 */
package com.torsavio.module.basecommon.response.mqtt

data class MqttEntity(var username: String, var password: String)
