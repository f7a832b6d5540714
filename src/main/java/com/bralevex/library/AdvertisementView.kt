package com.bralevex.library

import com.bralevex.arch.mvp.MvpView

/**
 * 开机广告视图
 */
interface AdvertisementView : MvpView
