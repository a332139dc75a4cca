/*
 * Fragment pager adapter that serves pages from a fixed fragment list and takes tab titles from a
 * parallel array.
 */
package com.velnoza.rushschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 钱包页的标签页适配器（TabPageIndicator + ViewPager）
 */
public class TabVpiAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TabVpiAdapter(List<Fragment> fragments, FragmentManager fm, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap with modulo: three fragments and two titles give page 2 the first title. The
        // array must not be empty.
        return titles[position % titles.length];
    }
}
