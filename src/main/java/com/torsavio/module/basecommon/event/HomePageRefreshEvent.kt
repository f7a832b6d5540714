package com.torsavio.module.basecommon.event

/**
 * 刷新首页今日汇总
 */
class HomePageRefreshEvent
