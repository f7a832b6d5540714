package com.bralevex.library.activity.ui.list.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralevex.library.activity.ui.list.fragment.ActivityListFragment

class ActivityListPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    private val mList = ArrayList<ActivityListFragment>()
    /**
     * Replaces all pages with the given fragments in order, then notifies the pager so it rereads
     * getCount; an empty list leaves zero pages.
     */
    fun updateData(list: List<ActivityListFragment>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Hands back the stored fragment itself; a position outside 0 until mList.size throws.
     */
    override fun getItem(position: Int): ActivityListFragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }
}
