/*
 * Feeds a ViewPager with bill list fragments and tab titles, which are supplied together through
 * setFragmentsAndTitles.
 */
package com.dorrenor.module.personmodule.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralevex.library.BillListFragment;

import java.util.ArrayList;
import java.util.List;

public class WalletFragmentPagerAdapter extends FragmentStatePagerAdapter {
    List<BillListFragment> fragments = new ArrayList<>();
    String[] titles;

    public WalletFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        String[] strArr = this.titles;
        // Positions past the end of the titles array get an empty title; for example, three
        // fragments with two titles leave the third tab blank.
        return strArr.length > position ? strArr[position] : "";
    }

    public void setFragmentsAndTitles(List<BillListFragment> fragments, String[] titles) {
        // Copies the given fragments into the adapter's own list and keeps the titles array by
        // reference; notifying afterwards makes the pager re-read the count.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles = titles;
        notifyDataSetChanged();
    }
}
