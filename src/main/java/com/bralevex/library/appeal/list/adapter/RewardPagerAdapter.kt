/*
 * Supplies a ViewPager with pages from a caller-owned list of PunishFragment instances, one page
 * per entry, in list order.
 */
package com.bralevex.library.appeal.list.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bralevex.library.appeal.list.ui.PunishFragment

class RewardPagerAdapter(private val mList: ArrayList<PunishFragment>, fragmentManager: FragmentManager):FragmentPagerAdapter(fragmentManager){
    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): PunishFragment {
        // Hands back the stored fragment itself rather than building a new one.
        return mList[position]
    }
}
