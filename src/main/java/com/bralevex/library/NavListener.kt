package com.bralevex.library

/**
 * 导航过程回调：轻导航的播报、剩余信息、到达，全程导航的开始、到达和结束
 */
interface NavListener {

    /**
     * 导航语音播报
     */
    fun onTts(voiceText: String?)

    /**
     * 剩余距离（米）和时间（秒）
     */
    fun onRemainInfo(remainDistance: Int, remainTime: Int)

    /**
     * 轻导航到达
     */
    fun onArrive()

    /**
     * 全程导航开始
     */
    fun onNaviStart() {}

    /**
     * 全程导航到达目的地
     */
    fun onDestinationArrived()

    /**
     * 全程导航结束
     */
    fun onNaviDestroy()
}
