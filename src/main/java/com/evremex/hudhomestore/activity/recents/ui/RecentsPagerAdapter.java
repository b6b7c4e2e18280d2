package com.evremex.hudhomestore.activity.recents.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

/**
 * Two pages. The page count comes from pageTitles, so a new page needs both a title here and a
 * case in getItem(int).
 */
class RecentsPagerAdapter extends FragmentPagerAdapter
{
    private final String[] pageTitles = new String[]{"Searches", "Properties"};

    public RecentsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = RecentSearchesFragment.newInstance();
                break;
            case 1:
                fragment = RecentsListFragment.newInstance();
                break;
        }
        // Positions other than 0 and 1 return null.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pageTitles[position];
    }
}
