package com.talrivan.lover.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrivan.lover.activity.ChatListFragment;
import com.talrivan.lover.activity.MainPageFragment;
import com.talrivan.lover.activity.MeFragment;

/**
 * The three tabs of MainActivity, indexed by its TAB_ constants: TAB_Lovers, TAB_Chat, TAB_Me.
 * The fragments are made once and kept in fragments, which MainActivity reads directly.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public Fragment[] fragments;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[]{new MainPageFragment(), new ChatListFragment(), new MeFragment()};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
