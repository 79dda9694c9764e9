/*
 * Pager adapter that hands out fixed fragments and their tab titles, both from lists passed in by
 * the caller and kept by reference.
 */
package com.elneren.we.kewoword.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 生词本的页面，标题供 TabLayout.setupWithViewPager 使用
 */
public class WordBookPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public WordBookPagerAdapter(FragmentManager fm, List<Fragment> mFragments, List<String> mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The count comes from mFragments, so mTitles needs at least as many entries or this
        // throws.
        return mTitles.get(position);
    }
}
